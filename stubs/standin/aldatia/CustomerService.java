// Part of the stand-in for program A's game service (see GameService and ToolList): the tool list's
// customer-service tab. The kinds of question it takes (api-sdk /api/ToolList/CSQuestionType) and
// the questions members send (CSUploadPicture: kind, contact e-mail, text, up to three pictures),
// whose texts it keeps.
package standin.aldatia;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CustomerService {

    /** TypeID and TypeName of each kind of question. */
    private static final String[][] TYPES = {{"1", "Account"}, {"2", "Payment"}, {"3", "Bug report"}, {"4", "Other"}};

    private final Members members;
    /** The text of each question taken. */
    public final List<String> questions = new CopyOnWriteArrayList<>();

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
        if (ToolList.signed(members, r) == null) {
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
        questions.add(r.param("Content"));
        return ToolList.code(1, "Success");
    }
}
