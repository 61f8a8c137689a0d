package com.fendenor.irisd.model;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A field with a limited # of characters that can be typed in the field.
 */
public final class JLimitedTextField extends JTextField {
	private static final long serialVersionUID = -7729851930441212501L;
	/**
	 * Compared against the length of the current text plus the text being inserted.
	 */
	private final int maxLength;
	private final boolean isBeep;

	/**
	 * 
	 * Constructs an <code>JLimitedTextField</code> with a maximum of
	 * <code>maxLength</code> characters. No text is initially present in the
	 * field.
	 * 
	 * @param nMaxLength
	 *            the maximum amount of characters allowed in the field.
	 * @param nIsBeep
	 *            whether to beep in the case of exceeding the limit.
	 */
	public JLimitedTextField(final int nMaxLength, final boolean nIsBeep) {
		this(0, nMaxLength, nIsBeep);
	}

	/**
	 * 
	 * Constructs an <code>JLimitedTextField</code> with a maximum of
	 * <code>maxLength</code> characters. A default model is created and the
	 * initial string is <code>null</code>.
	 * 
	 * @param nColumns
	 *            the number of columns to use in calculating the preferred
	 *            width > 0
	 * @param nMaxLength
	 *            the maximum amount of characters allowed in the field.
	 * @param nIsBeep
	 *            whether to beep in the case of exceeding the limit.
	 * 
	 */
	public JLimitedTextField(final int nColumns, final int nMaxLength,
			final boolean nIsBeep) {
		this(null, nColumns, nMaxLength, nIsBeep);
	}

	/**
	 * 
	 * Constructs an <code>JLimitedTextField</code> with a maximum of
	 * <code>maxLength</code> characters. The text is initialized to
	 * <code>text</code>.
	 * 
	 * @param nText
	 *            the text to be displayed, or <code>null</code>
	 * @param nColumns
	 *            the number of columns to use in calculating the preferred
	 *            width > 0
	 * @param nMaxLength
	 *            the maximum amount of characters allowed in the field.
	 * @param nIsBeep
	 *            whether to beep in the case of exceeding the limit.
	 * 
	 */
	public JLimitedTextField(final String nText, final int nColumns,
			final int nMaxLength, final boolean nIsBeep) {
		super(nText, nColumns);
		this.maxLength = nMaxLength;
		this.isBeep = nIsBeep;
		setup();
		setText(nText);
	}

	private void setup() {
		final JTextField field = this;
		// Replaces the field's document so every insert, whether typed, pasted or set through
		// setText, passes through the length check below.
		setDocument(new PlainDocument() {
			private static final long serialVersionUID = -7650957223854061273L;

			@Override
			public void insertString(final int offs, final String str,
					final AttributeSet a) throws BadLocationException {
				final String text = field.getText();
				// A null insert changes nothing.
				if (text == null || str == null) {
					return;
				}
				final int length = text.length();

				// The whole insert is refused, not cut down: with maxLength 10 and 8 characters
				// present, pasting 3 inserts nothing.
				if ((length + str.length()) > maxLength) {
					if (isBeep) {
						Toolkit.getDefaultToolkit().beep();
					}
				} else {
					super.insertString(offs, str, a);
				}
				return;
			}
		});
	}

	/**
	 * Returns the maximum number of allowed characters in the field.
	 * 
	 * @return the maximum number of allowed characters in the field.
	 */
	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * Returns whether to beep in the case of exceeding the limit.
	 * 
	 * @return whether to beep in the case of exceeding the limit.
	 */
	public boolean isBeep() {
		return isBeep;
	}

}
