/*
 * Calls verify with meldung false, so no message box opens and a null frame suffices; positive
 * numbers pass, while empty, non-numeric, zero and negative text fail.
 */
package welnolia;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import org.junit.Test;

public class VerifyInputTest {

  @Test
  public void acceptsOnlyNumbersGreaterThanZero() {
    VerifyInput v = new VerifyInput(null);
    String[] texts = {"1700", "0.1", "", "abc", "0", "-5"};
    boolean[] ok = {true, true, false, false, false, false};
    for (int i = 0; i < texts.length; i++)
      assertEquals("'" + texts[i] + "'", ok[i], v.verify(new JTextField(texts[i]), false));
  }
}
