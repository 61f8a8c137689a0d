/*
 * Builds and shows a modal About window. The constructor sets the title from a localized prefix
 * and the application name. setup then stacks a splash image, the name, version, build date, a
 * text line, a clickable link and a Close button in one vertical panel. Each add* helper appends
 * one centred row to that panel, using the two fonts held in fields. Because setup ends with
 * setVisible(true) and the dialog is application-modal, the constructor does not return until the
 * dialog is closed.
 */
package com.fendenor.irisd.gui.dialogs;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.irisd.util.Utility;
import com.fendenor.irisd.util.VersionUtility;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every row: bold for captions and the name line, plain for values.
	 */
	private final Font plainFont = new Font("Verdana", Font.PLAIN, 11);
	private final Font boldFont = new Font("Verdana", Font.BOLD, 11);

	/**
	 * Delegates with a null owner window; not reachable from outside the class.
	 */
	private AboutDialog() {
		this(null);
	}

	public AboutDialog(final Window window) {
		super(window, Messages.getString("AboutDialog.2") + " " + Utility.getAppName(),  //$NON-NLS-1$ //$NON-NLS-2$
				Dialog.ModalityType.APPLICATION_MODAL);
		setup();
	}

	private void setup() {
		// Closing from the window frame disposes the dialog, the same as the Close button does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		JPanel panel = new JPanel();
		BoxLayout box = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(box);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// If the image cannot be loaded, addImage adds nothing, not even its spacer, so the text
		// rows start at the top.
		addImage("splash.jpg", panel); //$NON-NLS-1$
		addLabel(Utility.getAppName() + Messages.getString("AboutDialog.4"), true, panel);  //$NON-NLS-1$
		addMixedLabel(Messages.getString("AboutDialog.5"), VersionUtility.getVersionString(),  //$NON-NLS-1$
				panel);
		addMixedLabel(Messages.getString("AboutDialog.6"), VersionUtility.getBuildDateString(),  //$NON-NLS-1$
				panel);
		addLabel(Messages.getString("AboutDialog.7"), false, panel);  //$NON-NLS-1$
		addHyperlinkLabel(Messages.getString("AboutDialog.8") + " ",  //$NON-NLS-1$ //$NON-NLS-2$
				"http://www.product-site.example/", panel); //$NON-NLS-1$

		// A 12-pixel vertical gap separates the text rows from the Close button.
		panel.add(Box.createRigidArea(new Dimension(0, 12)));
		JButton btnClose = new JButton(Messages.getString("AboutDialog.10"));  //$NON-NLS-1$
		btnClose.setMnemonic(KeyEvent.VK_C);
		btnClose.setAlignmentX(0.5f);
		btnClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				dispose();
			}
		});
		panel.add(btnClose);
		getContentPane().add(panel);
		// pack runs before setLocationRelativeTo so that centring uses the final size.
		pack();
		setLocationRelativeTo(getParent());
		setVisible(true);
	}

	private void addImage(final String filename, final Container panel) {
		Icon icon = IconUtility.getIcon(null, filename);
		// A null icon skips both the image and its 10-pixel spacer.
		if (icon != null) {
			JLabel label = new JLabel(icon);
			label.setAlignmentX(0.5f);
			panel.add(label);
			panel.add(Box.createRigidArea(new Dimension(0, 10)));
		}
	}

	private void addLabel(final String text, final boolean bold, final Container panel) {
		JLabel lbl = new JLabel(text);
		lbl.setAlignmentX(0.5f);
		lbl.setFont(bold ? boldFont : plainFont);
		panel.add(lbl);
	}

	private void addMixedLabel(final String text1, final String text2, final Container panel) {
		JLabel lbl1 = new JLabel(text1, JLabel.RIGHT);
		lbl1.setFont(boldFont);
		JLabel lbl2 = new JLabel(text2, JLabel.LEFT);
		lbl2.setFont(plainFont);
		// A 1x2 GridLayout gives both labels equal width, so the right-aligned caption and the
		// left-aligned value meet at the row's centre.
		JPanel child = new JPanel(new GridLayout(1, 2, 0, 0));
		child.setAlignmentX(0.5f);
		child.add(lbl1);
		child.add(lbl2);
		panel.add(child);
	}

	private void addHyperlinkLabel(final String text1, final String text2, final Container panel) {
		JLabel lbl1 = new JLabel(text1, JLabel.RIGHT);
		lbl1.setFont(boldFont);
		// The HTML wrapper colours the text blue. The hover handlers swap in an underlined copy
		// and then restore this plain one.
		final JLabel lbl2 = new JLabel("<html><font color=\"blue\">" + text2 + "</font></html>",  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				JLabel.LEFT);
		lbl2.setFont(plainFont);
		lbl2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(final MouseEvent e) {
				// This resolves to the dialog's own setCursor, not the label's. The hand cursor
				// stays until mouseExited restores the default.
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				lbl2.setText("<html><font color=\"blue\"><u>" + text2 + "</u></font></html>");  //$NON-NLS-1$ //$NON-NLS-2$
			}

			@Override
			public void mouseExited(final MouseEvent e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				lbl2.setText("<html><font color=\"blue\">" + text2 + "</font></html>");  //$NON-NLS-1$ //$NON-NLS-2$
			}

			@Override
			public void mouseClicked(final MouseEvent e) {
				// A click opens the URL returned by Utility.getAppUrl(). text2 only supplies the
				// visible text.
				Utility.browse(Utility.getAppUrl(), true, AboutDialog.this);
			}
		});
		// FlowLayout with zero gaps keeps the caption and link side by side and centres them as a
		// pair.
		JPanel child = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		child.setAlignmentX(0.5f);
		child.add(lbl1);
		child.add(lbl2);
		panel.add(child);
	}
}
