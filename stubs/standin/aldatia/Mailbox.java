// Part of the stand-in for program A's game service (see GameService and ToolList): the tool list's
// mailbox, a box of mail per member (api-sdk /api/CustomerV2/MailBox_IsCheck, MailBox_List,
// MailBox_Get, which marks a mail read, and MailBox_Update, which the mailbox page sends to delete
// one). MailBox_Get and MailBox_Update come as form posts from the tool-list client or as JSON
// from the mailbox page.
package standin.aldatia;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.aldatia.Members.Member;

public final class Mailbox {

    private static final String PATH = "/api/CustomerV2/";

    public static final class Mail {
        public final String id;
        public final String title;
        public final String content;
        public final String sendDate;
        public final String endDate;
        public volatile boolean read;

        Mail(String id, String title, String content, String sendDate, String endDate) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.sendDate = sendDate;
            this.endDate = endDate;
        }
    }

    private final Members members;
    /** UID to the member's mail, oldest first; deleted mail is gone. */
    private final Map<String, List<Mail>> boxes = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger(1);

    Mailbox(GameService service, Members members) {
        this.members = members;
        service.handle(ToolList.SDK, PATH + "MailBox_IsCheck", this::isCheck);
        service.handle(ToolList.SDK, PATH + "MailBox_List", this::list);
        service.handle(ToolList.SDK, PATH + "MailBox_Get", this::get);
        service.handle(ToolList.SDK, PATH + "MailBox_Update", this::delete);
    }

    /** Sends a mail (HTML content) to the member, kept for 30 days. */
    public Mail send(Member member, String title, String content) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        Mail mail = new Mail(String.valueOf(next.getAndIncrement()), title, content, format.format(new Date(now)),
                format.format(new Date(now + 30L * 24 * 60 * 60 * 1000)));
        box(member).add(mail);
        return mail;
    }

    public List<Mail> box(Member member) {
        return boxes.computeIfAbsent(member.uid, uid -> new CopyOnWriteArrayList<>());
    }

    /** isRead "1" when every mail has been read, "0" when one waits. */
    private String isCheck(Request r) throws Exception {
        Member member = ToolList.signed(members, r);
        if (member == null) {
            return ToolList.code(-99, "SignError");
        }
        boolean read = box(member).stream().allMatch(mail -> mail.read);
        return Members.reply("code", "1", "msg", "Success",
                "ResultObj", new JSONArray().put(new JSONObject().put("isRead", read ? "1" : "0")));
    }

    /** The member's mail; -2 when the box is empty. */
    private String list(Request r) throws Exception {
        Member member = ToolList.signed(members, r);
        if (member == null) {
            return ToolList.code(-99, "SignError");
        }
        JSONArray list = new JSONArray();
        for (Mail mail : box(member)) {
            list.put(new JSONObject().put("mailBoxID", mail.id).put("mailTitle", mail.title)
                    .put("isRead", mail.read ? "1" : "0").put("sendDate", mail.sendDate));
        }
        if (list.length() == 0) {
            return Members.reply("code", "-2", "msg", "No mail", "ResultObj", list);
        }
        return Members.reply("code", "1", "msg", "Success", "ResultObj", list);
    }

    /** One mail's content and end date; the mail is read from now on. -2 for no such mail. */
    private String get(Request r) throws Exception {
        Member member = ToolList.signed(members, r);
        if (member == null) {
            return Members.reply("code", "-99", "msg", "SignError", "ResultObj", new JSONArray());
        }
        Mail mail = mail(member, ToolList.fields(r).getOrDefault("MailBoxId", ""));
        if (mail == null) {
            return Members.reply("code", "-2", "msg", "Data not found", "ResultObj", new JSONArray());
        }
        mail.read = true;
        return Members.reply("code", "1", "msg", "Success",
                "ResultObj", new JSONArray().put(new JSONObject().put("mailContent", mail.content).put("endDate", mail.endDate)));
    }

    /** Deletes one mail; -2 for no such mail. */
    private String delete(Request r) throws Exception {
        Member member = ToolList.signed(members, r);
        if (member == null) {
            return ToolList.code(-99, "SignError");
        }
        Mail mail = mail(member, ToolList.fields(r).getOrDefault("MailBoxId", ""));
        if (mail == null) {
            return ToolList.code(-2, "Data not found");
        }
        box(member).remove(mail);
        return ToolList.code(1, "Success");
    }

    private Mail mail(Member member, String id) {
        return box(member).stream().filter(mail -> mail.id.equals(id)).findFirst().orElse(null);
    }
}
