package com.fendenor.irisd.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The limited field refuses a whole insert that would pass its maximum length.
 */
public class JLimitedTextFieldTest {

  @Test
  public void refusesAnInsertPastTheLimit() {
    final JLimitedTextField field = new JLimitedTextField(10, 5, false);
    field.setText("abcd");
    field.setCaretPosition(4);
    field.replaceSelection("xy");
    assertEquals("abcd", field.getText());
    field.replaceSelection("e");
    assertEquals("abcde", field.getText());
  }
}
