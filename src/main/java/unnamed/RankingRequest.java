/*
 * The score board's request to the ranking server, run on its own thread: an upload of the
 * player's score or a query of the player's place, with the first rows of the board. The server's
 * address is the MIDlet's application property Ranking-URL (game.jad); without it the request
 * fails. Protocol (stubs/RankingServer.java is a stand-in server):
 *
 *   GET <Ranking-URL>?op=upload&game=G&name=N&pass=P&score=S&rows=R   send S as N's score
 *   GET <Ranking-URL>?op=query&game=G&name=N&pass=P&rows=R             ask N's place
 *
 * with the values URL-encoded UTF-8. The answer is text/plain UTF-8, lines ending in \n: the code
 * (0 done; 1 wrong password; 2 no score for N yet; 3 bad request), then with code 0 N's rank
 * (1 is the best) and the first R entries of the board by score, best first, as name\tscore.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class RankingRequest implements Runnable {
   private static final String HEX = "0123456789ABCDEF";
   /** 1 from its making until run ends, then 2. */
   public volatile int state = 1;
   /** Once state is 2: 1 the server answered (see getCode), 2 the request failed. */
   public volatile int result;
   private String url;
   private String code = "";
   private String rank = "";
   private String[][] rows = new String[0][];

   /**
    * slot 0 uploads score under the name first with the password second, 1 queries the name's
    * place; count is the number of the board's rows to ask for; game is the game's id on the server.
    */
   public RankingRequest(byte slot, String first, String second, byte count, String game, int score) {
      String base = GameMidlet.instance == null ? null : GameMidlet.instance.getAppProperty("Ranking-URL");
      if (base != null && base.trim().length() > 0) {
         base = base.trim();
         StringBuffer u = new StringBuffer(base).append(base.indexOf('?') < 0 ? '?' : '&');
         u.append(slot == 0 ? "op=upload" : "op=query");
         u.append("&game=").append(encode(game)).append("&name=").append(encode(first));
         u.append("&pass=").append(encode(second)).append("&rows=").append(count);
         if (slot == 0) {
            u.append("&score=").append(score);
         }
         url = u.toString();
      }
   }

   public void run() {
      HttpConnection c = null;
      InputStream in = null;
      try {
         if (url == null) {
            throw new Exception("no Ranking-URL");
         }
         c = (HttpConnection) Connector.open(url);
         if (c.getResponseCode() != HttpConnection.HTTP_OK) {
            throw new Exception("HTTP " + c.getResponseCode());
         }
         in = c.openInputStream();
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         byte[] buffer = new byte[256];
         int n;
         while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
         }
         read(new String(bytes.toByteArray(), "UTF-8"));
         result = 1;
      } catch (Exception e) {
         result = 2;
      } finally {
         try {
            if (in != null) in.close();
            if (c != null) c.close();
         } catch (Exception ignored) {
         }
      }
      state = 2;
   }

   /** Takes the code, the rank and the rows from the answer's lines. */
   private void read(String answer) {
      Vector lines = new Vector();
      for (int start = 0; start < answer.length();) {
         int end = answer.indexOf('\n', start);
         if (end < 0) end = answer.length();
         lines.addElement(answer.substring(start, end));
         start = end + 1;
      }
      code = lines.size() > 0 ? ((String) lines.elementAt(0)).trim() : "";
      if (lines.size() > 1) {
         rank = ((String) lines.elementAt(1)).trim();
      }
      Vector table = new Vector();
      for (int i = 2; i < lines.size(); i++) {
         String line = (String) lines.elementAt(i);
         int tab = line.indexOf('\t');
         if (tab > 0) {
            // The canvas draws a row as three lines: the place, the name, the score.
            table.addElement(new String[] {"第" + (table.size() + 1) + "名", line.substring(0, tab),
                  "积分：" + line.substring(tab + 1).trim()});
         }
      }
      rows = new String[table.size()][];
      table.copyInto(rows);
   }

   /** s as URL-encoded UTF-8. */
   private static String encode(String s) {
      StringBuffer out = new StringBuffer();
      try {
         byte[] b = (s == null ? "" : s).getBytes("UTF-8");
         for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xff;
            if ((v >= 'a' && v <= 'z') || (v >= 'A' && v <= 'Z') || (v >= '0' && v <= '9')
                  || v == '-' || v == '_' || v == '.' || v == '~') {
               out.append((char) v);
            } else {
               out.append('%').append(HEX.charAt(v >> 4)).append(HEX.charAt(v & 15));
            }
         }
      } catch (java.io.UnsupportedEncodingException e) {
         throw new RuntimeException(e.toString());
      }
      return out.toString();
   }

   /** The server's code, "0" when it did what was asked. */
   public String getCode() {
      return code;
   }

   /** The player's place on the board. */
   public String getMessage() {
      return rank;
   }

   /** The first rows of the board, best first: each the place, the name and the score. */
   public String[][] getRows() {
      return rows;
   }
}
