/*
 * The score board's input screen: a form with the player's name and password, opened to upload the
 * score (kind 1) or to query the player's place (kind 2). Its commands close it: send sets status
 * 1, back sets status 0; the canvas polls status, starts the request on send and shows itself again.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class ExtraScreen implements CommandListener {
   public Displayable displayable;
   /** 1 while open, 2 once closed. */
   public int state;
   /** -1 while open, then 1 to send or 0 for back. */
   public volatile int status = -1;
   /** The kind: 1 upload, 2 query. */
   public int selection;
   private TextField name = new TextField("玩家名：", "", 8, TextField.ANY);
   private TextField password = new TextField("密码：", "", 8, TextField.PASSWORD);
   private Command send;
   private Command back = new Command("返回", Command.BACK, 1);

   public ExtraScreen(int kind) {
      selection = kind;
      Form form = new Form(kind == 1 ? "积分上传" : "积分查询");
      form.append(name);
      form.append(password);
      send = new Command(kind == 1 ? "上传" : "查询", Command.OK, 1);
      form.addCommand(send);
      form.addCommand(back);
      form.setCommandListener(this);
      displayable = form;
      state = 1;
   }

   public void commandAction(Command c, Displayable d) {
      if (status == -1 && (c == send || c == back)) {
         state = 2;
         status = c == send ? 1 : 0;
      }
   }

   /** The player's name. */
   public String getFirstText() {
      return name.getString();
   }

   /** The player's password. */
   public String getSecondText() {
      return password.getString();
   }
}
