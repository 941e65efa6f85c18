/*
 * A stand-in for the game's ranking server, for trying the score board and for the tests; not the
 * real server. Run it from the repository root with the JDK's single-file launch:
 *
 *     java stubs/RankingServer.java [port]     (port 8421 by default, on 127.0.0.1 only)
 *
 * It keeps, in memory, the best score sent for each name of each game, with the name's password,
 * and answers from them. Protocol (unnamed.RankingRequest is the client):
 *
 *   GET /ranking?op=upload&game=G&name=N&pass=P&score=S&rows=R   keep S as N's score if it is better
 *   GET /ranking?op=query&game=G&name=N&pass=P&rows=R             N's place without a new score
 *
 * The values are URL-encoded UTF-8. The answer is text/plain UTF-8, lines ending in \n:
 *
 *   code        0 done; 1 wrong password for N; 2 no score for N yet (query); 3 bad request
 *   rank        N's place on the board sorted by score, best first, from 1 (only with code 0)
 *   name\tscore the first R entries of that board, best first, one a line (only with code 0)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingServer {
   /** One name on one game's board; the list order breaks ties: who got there first stays ahead. */
   static class Entry {
      String name;
      String pass;
      int score;
   }

   static final Map<String, List<Entry>> boards = new HashMap<>();

   public static void main(String[] args) throws Exception {
      int port = args.length > 0 ? Integer.parseInt(args[0]) : 8421;
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      server.createContext("/ranking", RankingServer::answer);
      server.start();
      System.out.println("RankingServer on http://127.0.0.1:" + port + "/ranking");
   }

   static void answer(HttpExchange exchange) throws java.io.IOException {
      byte[] body = reply(params(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
         out.write(body);
      }
   }

   static Map<String, String> params(String query) {
      Map<String, String> params = new HashMap<>();
      if (query != null) {
         for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
               String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
               params.put(pair.substring(0, eq), value);
            }
         }
      }
      return params;
   }

   static synchronized String reply(Map<String, String> p) {
      String op = p.getOrDefault("op", "");
      String name = p.getOrDefault("name", "");
      String pass = p.getOrDefault("pass", "");
      int rows;
      int score;
      try {
         rows = Integer.parseInt(p.getOrDefault("rows", "10"));
         score = op.equals("upload") ? Integer.parseInt(p.get("score")) : 0;
      } catch (NumberFormatException e) {
         return "3\n";
      }
      if (!(op.equals("upload") || op.equals("query")) || name.isEmpty() || name.matches(".*[\\t\\r\\n].*")) {
         return "3\n";
      }
      List<Entry> board = boards.computeIfAbsent(p.getOrDefault("game", ""), g -> new ArrayList<>());
      Entry mine = null;
      for (Entry e : board) {
         if (e.name.equals(name)) {
            mine = e;
         }
      }
      if (mine != null && !mine.pass.equals(pass)) {
         return "1\n";
      }
      if (mine == null) {
         if (op.equals("query")) {
            return "2\n";
         }
         mine = new Entry();
         mine.name = name;
         mine.pass = pass;
         mine.score = score;
         board.add(mine);
      } else if (op.equals("upload")) {
         mine.score = Math.max(mine.score, score);
      }
      board.sort((a, b) -> Integer.compare(b.score, a.score)); // stable: ties keep their order
      StringBuilder out = new StringBuilder("0\n").append(board.indexOf(mine) + 1).append('\n');
      for (int i = 0; i < board.size() && i < rows; i++) {
         out.append(board.get(i).name).append('\t').append(board.get(i).score).append('\n');
      }
      return out.toString();
   }
}
