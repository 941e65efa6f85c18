/*
 * The score board's request to the ranking server.
 */
package unnamed;

public class AudioPlayer implements Runnable {
   public int state;
   public int result;

   public AudioPlayer(byte slot, String first, String second, byte count, String game, int score) {
   }

   public void run() {
   }

   public String getCode() {
      return "";
   }

   public String getMessage() {
      return "";
   }

   public String[][] getRows() {
      return null;
   }
}
