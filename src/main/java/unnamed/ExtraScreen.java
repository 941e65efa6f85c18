/*
 * The score board's input screen.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

public class ExtraScreen {
   public Displayable displayable;
   public int state;
   public int status = -1;
   public int selection;

   public ExtraScreen(int kind) {
   }

   public String getFirstText() {
      return "";
   }

   public String getSecondText() {
      return "";
   }
}
