// Part of the stand-in for program A's game service (see GameService and ToolList): the tool list's
// customer-service tab. The kinds of question it takes (api-sdk /api/ToolList/CSQuestionType) and
// the questions members send (CSUploadPicture: kind, contact e-mail, text, up to three pictures),
// which it keeps.
package standin.aldatia;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.aldatia.Members.Member;

public final class CustomerService {

    /** TypeID and TypeName of each kind of question. */
    private static final String[][] TYPES = {{"1", "Account"}, {"2", "Payment"}, {"3", "Bug report"}, {"4", "Other"}};

    /** A question as it was received. */
    public static final class Question {
        public final Member member;
        public final String type;
        public final String email;
        public final String content;
        public final int pictures;

        Question(Member member, String type, String email, String content, int pictures) {
            this.member = member;
            this.type = type;
            this.email = email;
            this.content = content;
            this.pictures = pictures;
        }
    }

    private final Members members;
    public final List<Question> questions = new CopyOnWriteArrayList<>();

    CustomerService(GameService service, Members members) {
        this.members = members;
        service.handle(ToolList.SDK, "/api/ToolList/CSQuestionType", this::types);
        service.handle(ToolList.SDK, "/api/ToolList/CSUploadPicture", this::ask);
    }

    private String types(Request r) throws Exception {
        if (ToolList.signed(members, r) == null) {
            return ToolList.code(-100, "SignError");
        }
        JSONArray types = new JSONArray();
        for (String[] type : TYPES) {
            types.put(new JSONObject().put("TypeID", type[0]).put("TypeName", type[1]));
        }
        return Members.reply("code", "1", "msg", "Success", "Data", types);
    }

    /** Takes a question: -5 without a known kind or text, -464 when the e-mail address is none. */
    private String ask(Request r) {
        Member member = ToolList.signed(members, r);
        if (member == null) {
            return ToolList.code(-100, "SignError");
        }
        boolean known = false;
        for (String[] type : TYPES) {
            known |= type[0].equals(r.param("QuestionType"));
        }
        if (!known || r.param("Content").isEmpty()) {
            return ToolList.code(-5, "Question type or content missing");
        }
        if (!r.param("Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return ToolList.code(-464, "Email format error");
        }
        int pictures = 0;
        while (!r.param("Picture" + (pictures + 1)).isEmpty()) {
            pictures++;
        }
        questions.add(new Question(member, r.param("QuestionType"), r.param("Email"), r.param("Content"), pictures));
        return ToolList.code(1, "Success");
    }
}
