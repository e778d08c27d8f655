/*
 * Stand-in for the app's HTTP API server (the backend that http.HttpApi talks to), written for this
 * project. It keeps its state in memory, loaded from a seed file (stubs/seed.json), and does the
 * work itself: login, profile, files, SMS codes, referrals, HIS discharge records, patients,
 * operation slots and bookings, plus the small referral web pages the app opens in WebActivity.
 *   POST /api/<method>   JSON body (uploadPicTemp: multipart parts type, id, file) -> JSON answer
 *   GET  /file/<fileId>  an uploaded (or seeded) file
 *   GET  /web/referral/  the referral detail page (#/referralInfo?id=) and the booking page
 * Every answer has "code" ("0" = success) and "msgBox". Listens on 127.0.0.1 only.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** A refused request: its message goes back in msgBox with code "1". */
    static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    /** A stored file, or one part of a multipart/form-data body: its content type and bytes. */
    static class Blob {
        String type = "";
        byte[] bytes;
    }

    private static final Pattern TODAY = Pattern.compile("today([+-]\\d+)?");
    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private final HttpServer server;
    private final String newestVersion;
    private final List<JSONObject> titles, hospitals, doctors, patients, hisRecords, referrals, slots, bookings;
    private final Map<String, Blob> files = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private int seq = 100;

    private StubServer(int port, String seedPath) throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        resolveDates(seed);
        newestVersion = seed.getString("newestVersion");
        titles = list(seed, "titles");
        hospitals = list(seed, "hospitals");
        doctors = list(seed, "doctors");
        patients = list(seed, "patients");
        hisRecords = list(seed, "hisRecords");
        referrals = list(seed, "referrals");
        slots = list(seed, "slots");
        bookings = list(seed, "bookings");
        for (JSONObject f : list(seed, "files")) {
            Blob blob = new Blob();
            blob.type = f.getString("contentType");
            blob.bytes = Base64.getDecoder().decode(f.getString("base64"));
            files.put(f.getString("id"), blob);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1:port with the seed from system property "doctorma.seed". */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, System.getProperty("doctorma.seed", "stubs/seed.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("doctorma.port", 8089);
        StubServer stub = start(port);
        System.out.println("StubServer listening on http://127.0.0.1:" + stub.server.getAddress().getPort() + "/");
    }

    // ------------------------------------------------------------------ HTTP

    /** Requests run one at a time on the server's own dispatcher thread (no executor), so the state needs no locks. */
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/";
        try {
            if (path.startsWith("/api/") && "POST".equals(ex.getRequestMethod())) {
                String name = path.substring(5);
                byte[] body = readAll(ex.getRequestBody());
                JSONObject answer;
                try {
                    answer = "uploadPicTemp".equals(name)
                            ? uploadPicTemp(ex.getRequestHeaders().getFirst("Content-Type"), body, base)
                            : api(name, body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8)), base);
                } catch (Refusal r) {
                    answer = fail(r.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", answer.toJSONString());
            } else if (path.startsWith("/file/") && files.containsKey(path.substring(6))) {
                Blob f = files.get(path.substring(6));
                send(ex, 200, f.type, f.bytes);
            } else if (path.startsWith("/web/referral")) {
                send(ex, 200, "text/html; charset=utf-8", referralPage());
            } else {
                send(ex, 404, "application/json; charset=utf-8", fail("未找到：" + path).toJSONString());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 400, "application/json; charset=utf-8", fail("请求无法处理：" + e.getMessage()).toJSONString());
        }
    }

    private JSONObject api(String name, JSONObject p, String base) {
        p = p == null ? new JSONObject() : p;
        switch (name) {
            case "login": return login(p, base);
            case "getPersonInfo": return profile(ok("成功"), doctor(p, "doctorId"), base);
            case "authDoctor": return authDoctor(p);
            case "updatePerson": return updatePerson(p, base);
            case "checkVersion": return checkVersion(p);
            case "getCode": return getCode(p);
            case "addUpwardReferral": return addUpwardReferral(p);
            case "addDownReferral": return addDownReferral(p);
            case "findReferralList": return referralList(p, "doctorId");
            case "findReceptionRecord": return referralList(p, "toDoctorId");
            case "getChangeInfo":
            case "getDownUpChangeInfo": return changeInfo(p, base);
            case "checkDownReferral": return checkDownReferral(p);
            case "getReferralHospitalList": return hospitalList(p);
            case "getHisLeaveHospital": return hisLeaveHospital(p);
            case "getPatientList": return patientList(p, base);
            case "getAcademicTitleList": return table(ok("成功"), titles);
            case "createOperation": return createOperation(p);
            case "operationReleaseRecord": return releaseRecord(p);
            case "operationClose": return operationClose(p);
            case "operationScheduling": return scheduling(p);
            case "operationBespeakRecord": return bespeakRecord(p);
            case "operationBespeakInfo": return bespeakInfo(p, base);
            case "operationBespeakCheck": return bespeakCheck(p);
            default: throw new Refusal("未知接口：" + name);
        }
    }

    // ------------------------------------------------------------------ account and profile

    private JSONObject login(JSONObject p, String base) {
        String mobile = s(p, "mobile");
        check(!mobile.isEmpty() && !s(p, "password").isEmpty(), "请输入手机号和密码");
        for (JSONObject d : doctors) {
            if (mobile.equals(d.getString("mobile")) && s(p, "password").equals(d.getString("password"))) {
                return profile(ok("登录成功"), d, base);
            }
        }
        throw new Refusal("手机号或密码错误");
    }

    /** The doctor's fields as JSONBean reads them (login and getPersonInfo). */
    private JSONObject profile(JSONObject out, JSONObject d, String base) {
        return put(out, "userId", d.getString("id"), "uniqueId", str(d, "uniqueId"), "myName", str(d, "name"),
                "sex", str(d, "sex"), "sexName", sexName(str(d, "sex")), "mobile", str(d, "mobile"),
                "headUrl", abs(base, str(d, "headUrl")), "hospitalId", str(d, "hospitalId"),
                "hospitalName", str(find(hospitals, d.getString("hospitalId")), "thisName"), "departmentName", str(d, "departmentName"),
                "academicTitle", str(d, "academicTitle"), "academicTitleName", titleName(d), "idType", str(d, "idType"),
                "checkState", str(d, "checkState"), "isAuthenticat", "1".equals(d.getString("checkState")) ? "1" : "0",
                "checkRemark", str(d, "checkRemark"));
    }

    private JSONObject authDoctor(JSONObject p) {
        JSONObject d = doctor(p, "doctorId");
        String name = s(p, "myName"), sex = sex(s(p, "sex")), mobile = s(p, "mobile"), dept = s(p, "departmentName");
        check(!name.isEmpty(), "请输入姓名");
        check(!sex.isEmpty(), "请选择性别");
        check(find(titles, s(p, "academicTitle")) != null, "请选择职称");
        check(find(hospitals, s(p, "hospitalId")) != null, "请选择医院");
        check(!dept.isEmpty(), "请输入科室");
        check(mobile.matches("1\\d{10}"), "请输入正确的手机号");
        for (JSONObject other : doctors) {
            check(other == d || !mobile.equals(other.getString("mobile")), "该手机号已被其他医生使用");
        }
        put(d, "name", name, "sex", sex, "academicTitle", s(p, "academicTitle"), "hospitalId", s(p, "hospitalId"),
                "departmentName", dept, "mobile", mobile, "checkState", "3", "checkRemark", "");
        return ok("认证资料已提交，请等待审核");
    }

    private JSONObject updatePerson(JSONObject p, String base) {
        JSONObject d = doctor(p, "doctorId");
        if (!s(p, "myName").isEmpty()) {
            d.put("name", s(p, "myName"));
        }
        if (!s(p, "sex").isEmpty()) {
            d.put("sex", sex(s(p, "sex")));
        }
        if (!s(p, "headUrl").isEmpty()) {
            String head = s(p, "headUrl");
            int i = head.indexOf("/file/");
            d.put("headUrl", head.startsWith("http") && i >= 0 ? head.substring(i + 1) : head);
        }
        return profile(ok("修改成功"), d, base);
    }

    private JSONObject checkVersion(JSONObject p) {
        boolean newer = compareVersions(newestVersion, s(p, "version")) > 0;
        return ok(newer ? "发现新版本 " + newestVersion : "已是最新版本");
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^\\D+", "").split("\\D+"), y = b.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int v = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (u != v) {
                return Integer.compare(u, v);
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ files and SMS

    private JSONObject uploadPicTemp(String contentType, byte[] body, String base) {
        Blob file = multipart(contentType, body).get("file");
        check(file != null && file.bytes.length > 0, "请选择要上传的文件");
        String id = "F" + (++seq);
        file.type = or(file.type, "image/png");
        files.put(id, file);
        return put(ok("上传成功"), "data", obj("fileId", id, "fileUrl", base + "file/" + id));
    }

    private static Map<String, Blob> multipart(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        check(b >= 0, "需要 multipart/form-data 请求");
        String boundary = contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Blob> parts = new HashMap<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int start = pos + delim.length + 2;
            int headEnd = indexOf(body, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd);
            check(next >= 0, "multipart 请求格式错误");
            Blob part = new Blob();
            part.bytes = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = null;
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                } else if (lower.startsWith("content-disposition:")) {
                    Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(line);
                    name = m.find() ? m.group(1) : null;
                }
            }
            if (name != null) {
                parts.put(name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private JSONObject getCode(JSONObject p) {
        String mobile = s(p, "mobile");
        check(mobile.matches("1\\d{10}"), "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    // ------------------------------------------------------------------ referrals

    private JSONObject addUpwardReferral(JSONObject p) {
        JSONObject from = doctor(p, "doctorId"), to = doctor(p, "toDoctorId");
        JSONObject hos = hospitalOf(from, to, s(p, "hospitalId"));
        String name = s(p, "visitName"), idNo = s(p, "visitIdCardNo"), mobile = s(p, "visitMobile");
        check(!name.isEmpty(), "请输入患者姓名");
        check(!idNo.isEmpty(), "请输入患者身份证号码");
        check(!mobile.isEmpty(), "请输入手机号");
        check(!s(p, "smsCode").isEmpty() && s(p, "smsCode").equals(smsCodes.get(mobile)), "验证码错误或已失效");
        check(!s(p, "picSignIdList").isEmpty(), "请上传检查报告和病情资料");
        for (String id : s(p, "picSignIdList").split(",")) {
            check(files.containsKey(id.trim()), "图片不存在：" + id);
        }
        String date = s(p, "gotoDate"), range = s(p, "admitRange");
        if (!s(p, "schedulingId").isEmpty()) {
            JSONObject slot = find(slots, s(p, "schedulingId"));
            check(slot != null && to.getString("id").equals(slot.getString("doctorId")) && "1".equals(slot.getString("state")), "该排班不可预约");
            date = slot.getString("serviceTime");
            range = range.isEmpty() ? dateTypeStr(slot.getString("dateType")) : range;
        }
        check(day(date) != null, "请选择转诊日期");
        smsCodes.remove(mobile);
        JSONObject r = newReferral("2", from, to, hos, p);
        put(r, "visitName", name, "visitSex", s(p, "visitSex").isEmpty() ? sexFromId(idNo) : sex(s(p, "visitSex")),
                "visitMobile", mobile, "visitAge", ageFromId(idNo), "visitIdCardNo", idNo, "visitFromHospital", s(p, "visitFromHospital"),
                "toTime", date, "admitRange", range, "schedulingId", s(p, "schedulingId"), "departmentId", s(p, "departmentId"),
                "picSignIdList", s(p, "picSignIdList").replace(" ", ""), "payType", "到院支付", "payState", "未支付");
        return put(ok("转诊申请已提交"), "data", r.getString("id"));
    }

    private JSONObject addDownReferral(JSONObject p) {
        JSONObject from = doctor(p, "doctorId"), to = doctor(p, "toDoctorId");
        JSONObject hos = hospitalOf(from, to, s(p, "hospitalId"));
        check(!s(p, "jzlsh").isEmpty(), "请输入住院流水号");
        check(findBy(hisRecords, "jzlsh", s(p, "jzlsh")) != null, "未查询到该住院流水号的出院记录");
        JSONObject pat = find(patients, s(p, "patientId"));
        String name = or(s(p, "visitName"), str(pat, "name")), idNo = or(s(p, "visitIdCardNo"), str(pat, "idCardNo"));
        check(!name.isEmpty(), "请选择转诊患者");
        JSONObject r = newReferral("3", from, to, hos, p);
        put(r, "patientId", str(pat, "id"), "visitName", name,
                "visitSex", s(p, "visitSex").isEmpty() ? or(str(pat, "sex"), sexFromId(idNo)) : sex(s(p, "visitSex")),
                "visitMobile", or(s(p, "visitMobile"), str(pat, "mobile")), "visitAge", pat != null ? str(pat, "age") : ageFromId(idNo),
                "visitIdCardNo", idNo, "visitFromHospital", or(s(p, "visitFromHospital"), from.getString("hospitalId")),
                "toTime", r.getString("createTime"), "jzlsh", s(p, "jzlsh"));
        return put(ok("转诊已提交"), "data", r.getString("id"));
    }

    private JSONObject newReferral(String level, JSONObject from, JSONObject to, JSONObject hos, JSONObject p) {
        JSONObject r = obj("id", "R" + (++seq), "gotoLevel", level, "gotoStatus", "0", "checkState", "0",
                "createTime", LocalDate.now().toString(), "doctorId", from.getString("id"), "fromHospitalId", from.getString("hospitalId"),
                "toDoctorId", to.getString("id"), "hospitalId", hos.getString("id"), "toRemark", s(p, "toRemark"),
                "reportTime", "", "checkRemark", "");
        referrals.add(r);
        return r;
    }

    /** The receiving hospital, which must be the receiving doctor's (who is not the sender). */
    private JSONObject hospitalOf(JSONObject from, JSONObject doctor, String hospitalId) {
        check(from != doctor, "不能转诊给自己");
        JSONObject hos = find(hospitals, hospitalId);
        check(hos != null, "请选择接收医院");
        check(hospitalId.equals(doctor.getString("hospitalId")), "接收医生不属于该医院");
        return hos;
    }

    /** The referrals a doctor sent (side "doctorId") or received (side "toDoctorId"), newest first. */
    private JSONObject referralList(JSONObject p, String side) {
        String doctorId = doctor(p, "doctorId").getString("id");
        LocalDate from = day(s(p, "startTime")), to = day(s(p, "endTime"));
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject r : referrals) {
            if (doctorId.equals(r.getString(side)) && matches(p, r, "gotoLevel") && matches(p, r, "gotoStatus")
                    && matches(p, r, "checkState") && inRange(r.getString("createTime"), from, to)) {
                hits.add(r);
            }
        }
        Collections.reverse(hits);
        hits.sort(Comparator.comparing((JSONObject r) -> r.getString("createTime")).reversed());
        JSONArray table = new JSONArray();
        for (JSONObject r : page(hits, p)) {
            table.add(change(r));
        }
        return put(ok("成功"), "data", obj("table", table));
    }

    private JSONObject changeInfo(JSONObject p, String base) {
        JSONObject r = find(referrals, s(p, "referralID"));
        check(r != null, "转诊记录不存在");
        JSONArray pics = new JSONArray();
        for (String id : str(r, "picSignIdList").split(",")) {
            if (!id.isEmpty()) {
                pics.add(obj("picUrl", base + "file/" + id));
            }
        }
        // the detail screens show the sex as text; the sender's detail (DownChangeInfoActivity) shows the receiving hospital
        JSONObject b = put(change(r), "visitSex", sexName(str(r, "visitSex")));
        if (s(p, "doctorId").equals(r.getString("doctorId"))) {
            b.put("hospitalName", b.getString("toHospitalName"));
        }
        return put(ok("成功"), "infoJson", b, "data", obj("toRemark", str(r, "toRemark"), "picTable", pics));
    }

    /** A referral as ChangeBean reads it: sender (doctor*, hospitalName, deptName) and receiver (toDoctor*, toHospitalName, toDeptName). */
    private JSONObject change(JSONObject r) {
        JSONObject from = find(doctors, r.getString("doctorId")), to = find(doctors, r.getString("toDoctorId"));
        JSONObject toHos = find(hospitals, r.getString("hospitalId"));
        JSONObject visitHos = find(hospitals, r.getString("visitFromHospital"));
        JSONObject b = copy(r, "id", "gotoLevel", "gotoStatus", "checkState", "reportTime", "checkRemark", "createTime",
                "visitName", "visitSex", "visitMobile", "visitAge", "visitIdCardNo", "toTime", "toRemark", "payType", "payState");
        String when = (str(r, "toTime") + " " + str(r, "admitRange")).trim();
        put(b, "isaccept", "1".equals(r.getString("checkState")) ? "1" : "0",
                "hospitalName", str(find(hospitals, r.getString("fromHospitalId")), "thisName"), "deptName", str(from, "departmentName"),
                "doctorName", str(from, "name"), "doctorAcademicTitleName", titleName(from), "doctorHeadUrl", str(from, "headUrl"),
                "toDoctorName", str(to, "name"), "toDoctorMobile", str(to, "mobile"), "toDoctorHeadUrl", str(to, "headUrl"),
                "toDoctorAcademicTitleName", titleName(to), "toDeptName", str(to, "departmentName"),
                "toHospitalName", str(toHos, "thisName"), "admitaddress", str(toHos, "address"),
                "visitFromHospital", visitHos != null ? visitHos.getString("thisName") : str(r, "visitFromHospital"),
                "toTimeStr", when, "register", "2".equals(r.getString("gotoLevel")) ? when : "");
        JSONObject record = findBy(hisRecords, "jzlsh", str(r, "jzlsh"));
        if (record != null) {
            b.put("leaveJson", his(record));
        }
        return b;
    }

    private JSONObject checkDownReferral(JSONObject p) {
        JSONObject r = find(referrals, s(p, "referralID"));
        check(r != null, "转诊记录不存在");
        check("0".equals(r.getString("checkState")), "该转诊已审核");
        String state = s(p, "checkState");
        if ("1".equals(state)) {
            check(day(s(p, "reportTime")) != null, "请选择患者报到时间");
            r.put("reportTime", s(p, "reportTime"));
        } else {
            check("2".equals(state), "审核状态无效");
            check(!s(p, "checkRemark").isEmpty(), "请填写拒绝原因");
        }
        put(r, "checkState", state, "gotoStatus", state, "checkRemark", s(p, "checkRemark"));
        return ok("1".equals(state) ? "已接收" : "已拒绝");
    }

    private JSONObject hospitalList(JSONObject p) {
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject h : hospitals) {
            if (str(h, "thisName").contains(s(p, "thisName"))) {
                JSONObject d = find(doctors, h.getString("doctorId"));
                hits.add(put(copy(h, "id", "thisName", "address", "doctorId"), "doctorName", str(d, "name"), "doctorMobile", str(d, "mobile")));
            }
        }
        return table(ok("成功"), hits);
    }

    private JSONObject hisLeaveHospital(JSONObject p) {
        check(!s(p, "jzlsh").isEmpty(), "请输入住院流水号");
        JSONObject record = findBy(hisRecords, "jzlsh", s(p, "jzlsh"));
        check(record != null, "未查询到该住院流水号的出院记录");
        return table(ok("成功"), Collections.singletonList(his(record)));
    }

    /** A HIS discharge record as OutHospitalBean reads it (the six text fields stay Base64). */
    private static JSONObject his(JSONObject record) {
        return put(record.clone(), "rysjStr", chineseDate(str(record, "rysj")), "cysjStr", chineseDate(str(record, "cysj")));
    }

    private JSONObject patientList(JSONObject p, String base) {
        String doctorId = doctor(p, "doctorId").getString("id"), key = s(p, "keyWords");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject pat : patients) {
            if (doctorId.equals(pat.getString("doctorId")) && (str(pat, "name").contains(key)
                    || str(pat, "mobile").contains(key) || str(pat, "idCardNo").contains(key))) {
                hits.add(obj("patientID", pat.getString("id"), "visitID", str(pat, "visitId"), "visitName", str(pat, "name"),
                        "visitSex", str(pat, "sex"), "visitSexStr", sexName(str(pat, "sex")), "visitAge", str(pat, "age"),
                        "visitMobile", str(pat, "mobile"), "visitIdCardNo", str(pat, "idCardNo"),
                        "visitHeadUrl", abs(base, str(pat, "headUrl")), "patientHeadUrl", abs(base, str(pat, "headUrl"))));
            }
        }
        return table(ok("成功"), page(hits, p));
    }

    // ------------------------------------------------------------------ operation slots and bookings

    private JSONObject createOperation(JSONObject p) {
        JSONObject d = doctor(p, "doctorId");
        String date = s(p, "serviceTime"), type = s(p, "dateType"), id = s(p, "id");
        String totalNum = or(s(p, "totalNum"), "1");
        check(day(date) != null, "请选择服务日期");
        check(!day(date).isBefore(LocalDate.now()), "服务日期不能早于今天");
        check(type.equals("1") || type.equals("2"), "请选择服务时段");
        check(s(p, "amount").matches("\\d+(\\.\\d{1,2})?"), "请输入正确的金额");
        check(totalNum.matches("[1-9]\\d*"), "预约人数无效");
        for (JSONObject o : slots) {
            check(!(d.getString("id").equals(o.getString("doctorId")) && "1".equals(o.getString("state"))
                    && date.equals(o.getString("serviceTime")) && type.equals(o.getString("dateType")) && !id.equals(o.getString("id"))), "该时段已发布");
        }
        JSONObject slot;
        if (id.isEmpty()) {
            slot = obj("id", "S" + (++seq), "doctorId", d.getString("id"), "state", "1");
            slots.add(slot);
        } else {
            slot = find(slots, id);
            check(slot != null && d.getString("id").equals(slot.getString("doctorId")), "排班不存在");
            check("1".equals(slot.getString("state")), "该排班已关闭");
        }
        put(slot, "serviceTime", date, "dateType", type, "amount", s(p, "amount"), "totalNum", totalNum);
        return ok(id.isEmpty() ? "发布成功" : "修改成功");
    }

    private JSONObject releaseRecord(JSONObject p) {
        String doctorId = doctor(p, "doctorId").getString("id");
        List<JSONObject> open = new ArrayList<>();
        for (JSONObject slot : doctorSlots(doctorId)) {
            if ("1".equals(slot.getString("state")) && matches(p, slot, "dateType") && matches(p, slot, "serviceTime")) {
                open.add(schedule(slot));
            }
        }
        return put(ok("成功"), "infoJson", table(new JSONObject(), open));
    }

    private JSONObject operationClose(JSONObject p) {
        JSONObject slot = find(slots, s(p, "id"));
        check(slot != null, "排班不存在");
        check("1".equals(slot.getString("state")), "该排班已关闭");
        slot.put("state", "0");
        return ok("已停诊");
    }

    private JSONObject scheduling(JSONObject p) {
        List<JSONObject> table = new ArrayList<>();
        for (JSONObject slot : doctorSlots(doctor(p, "doctorId").getString("id"))) {
            table.add(schedule(slot));
        }
        return table(ok("成功"), table);
    }

    private JSONObject bespeakRecord(JSONObject p) {
        String doctorId = doctor(p, "doctorId").getString("id");
        LocalDate from = day(s(p, "startTime")), to = day(s(p, "endTime"));
        List<JSONObject> table = new ArrayList<>();
        for (JSONObject slot : doctorSlots(doctorId)) {
            if (matches(p, slot, "dateType") && inRange(slot.getString("serviceTime"), from, to)) {
                for (JSONObject b : bookingsOf(slot)) {
                    if (matches(p, b, "bespeakState") && matches(p, b, "bespeakManId")) {
                        table.add(operation(b, slot));
                    }
                }
            }
        }
        return table(ok("成功"), table);
    }

    private JSONObject bespeakInfo(JSONObject p, String base) {
        JSONObject b = find(bookings, s(p, "id"));
        check(b != null, "预约不存在");
        JSONObject slot = find(slots, b.getString("slotId"));
        JSONObject d = find(doctors, str(slot, "doctorId"));
        JSONObject h = find(hospitals, str(d, "hospitalId"));
        JSONObject info = put(operation(b, slot), "doctorName", str(d, "name"), "doctorMobile", str(d, "mobile"), "cityName", str(h, "city"));
        info.putAll(copy(b, "whenSick", "illnessDescr", "icdName", "operationMode", "otherRemark", "checkRemark"));
        JSONArray pics = new JSONArray();
        for (String id : str(b, "picIds").split(",")) {
            if (!id.isEmpty()) {
                pics.add(base + "file/" + id);
            }
        }
        info.put("picList", pics);
        return put(ok("成功"), "infoJson", info);
    }

    private JSONObject bespeakCheck(JSONObject p) {
        JSONObject b = find(bookings, s(p, "id"));
        check(b != null, "预约不存在");
        check("1".equals(b.getString("bespeakState")), "该预约不是待审核状态");
        String state = s(p, "checkState");
        check(state.equals("1") || state.equals("2"), "审核状态无效");
        if (state.equals("1")) {
            JSONObject slot = find(slots, b.getString("slotId"));
            int booked = 0;
            for (JSONObject o : bookingsOf(slot)) {
                booked += "2".equals(o.getString("bespeakState")) ? 1 : 0;
            }
            check(booked < Integer.parseInt(or(str(slot, "totalNum"), "0")), "该时段预约已满");
        }
        put(b, "bespeakState", state.equals("1") ? "2" : "4", "checkRemark", s(p, "checkRemark"));
        return ok(state.equals("1") ? "已确认预约" : "已拒绝预约");
    }

    private List<JSONObject> doctorSlots(String doctorId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject slot : slots) {
            if (doctorId.equals(slot.getString("doctorId"))) {
                out.add(slot);
            }
        }
        out.sort(Comparator.comparing((JSONObject o) -> o.getString("serviceTime")).thenComparing(o -> o.getString("dateType")));
        return out;
    }

    private List<JSONObject> bookingsOf(JSONObject slot) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : bookings) {
            if (slot != null && slot.getString("id").equals(b.getString("slotId"))) {
                out.add(b);
            }
        }
        return out;
    }

    /** A slot as OperationScheduleBean reads it, with its bookings. */
    private JSONObject schedule(JSONObject slot) {
        JSONObject b = put(copy(slot, "id", "serviceTime", "dateType", "amount", "totalNum", "state"),
                "dateTypeStr", dateTypeStr(slot.getString("dateType")));
        JSONArray list = new JSONArray();
        int active = 0;
        for (JSONObject o : bookingsOf(slot)) {
            list.add(operation(o, slot));
            active += "1".equals(o.getString("bespeakState")) || "2".equals(o.getString("bespeakState")) ? 1 : 0;
        }
        return put(b, "bespeakNum", String.valueOf(active), "bespeakList", list);
    }

    /** A booking as OperationBean reads it. */
    private JSONObject operation(JSONObject booking, JSONObject slot) {
        JSONObject h = find(hospitals, str(find(doctors, str(slot, "doctorId")), "hospitalId"));
        String state = str(booking, "bespeakState");
        return put(copy(booking, "bespeakState", "linkMan", "linkPhone", "visitName", "visitAge"), "bespeakId", booking.getString("id"),
                "bespeakStateStr", "1".equals(state) ? "待审核" : "2".equals(state) ? "已预约" : "3".equals(state) ? "已取消" : "4".equals(state) ? "已拒绝" : "",
                "operationTime", (str(slot, "serviceTime") + " " + dateTypeStr(str(slot, "dateType"))).trim(),
                "visitSex", sexName(str(booking, "visitSex")), "amount", str(slot, "amount"), "address", str(h, "address"));
    }

    // ------------------------------------------------------------------ web pages

    /** One page for referral/#/referralInfo?id=... (filled by script from getDownUpChangeInfo) and the booking page (any other hash). */
    private String referralPage() {
        StringBuilder rows = new StringBuilder();
        for (JSONObject h : hospitals) {
            JSONObject d = find(doctors, h.getString("doctorId"));
            for (JSONObject slot : doctorSlots(str(d, "id"))) {
                LocalDate date = LocalDate.parse(slot.getString("serviceTime"));
                if (!"1".equals(slot.getString("state")) || date.isBefore(LocalDate.now())) {
                    continue;
                }
                // the keys AppointmentDocActivity reads
                JSONObject a = obj("docId", str(d, "id"), "hosId", h.getString("id"), "pbId", slot.getString("id"),
                        "deptId", str(d, "departmentName"), "jzDate", slot.getString("serviceTime"), "jzTime", dateTypeStr(slot.getString("dateType")),
                        "docName", str(d, "name"), "hostName", str(h, "thisName"), "deptName", str(d, "departmentName"),
                        "jzAddr", str(h, "address"), "into", WEEKDAYS[date.getDayOfWeek().getValue() - 1], "free", str(slot, "amount"));
                rows.append("<li data-hos=\"").append(html(h.getString("id"))).append("\"><a href=\"javascript:void(0)\" onclick='window.android.appoint(JSON.stringify(")
                        .append(html(a.toJSONString()).replace("&quot;", "\"")) // JSON's quotes may stay inside a '...' attribute
                        .append("))'>").append(html(str(h, "thisName") + " " + str(d, "departmentName") + " "
                        + str(d, "name") + " " + a.getString("jzDate") + " " + a.getString("into") + " " + a.getString("jzTime") + " ￥" + a.getString("free")))
                        .append("</a></li>\n");
            }
        }
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>转诊</title></head><body>\n"
                + "<div id=\"info\" style=\"display:none\"></div>\n"
                + "<div id=\"register\"><h3>预约面诊：接诊医生排班</h3><ul>\n" + rows + "</ul></div>\n"
                + "<script>\n"
                + "var hash = location.hash, q = {};\n"
                + "(hash.split('?')[1] || '').split('&').forEach(function (kv) { var i = kv.indexOf('='); if (i > 0) q[kv.slice(0, i)] = decodeURIComponent(kv.slice(i + 1)); });\n"
                + "if (hash.indexOf('#/referralInfo') === 0) {\n"
                + "  document.getElementById('register').style.display = 'none';\n"
                + "  var box = document.getElementById('info'); box.style.display = '';\n"
                + "  var line = function (label, value) { var el = document.createElement('p'); el.textContent = label + '：' + (value || ''); box.appendChild(el); };\n"
                + "  var x = new XMLHttpRequest(); x.open('POST', '/api/getDownUpChangeInfo'); x.setRequestHeader('Content-Type', 'application/json');\n"
                + "  x.onload = function () {\n"
                + "    var r = JSON.parse(x.responseText), b = r.infoJson;\n"
                + "    if (r.code !== '0') { line('提示', r.msgBox); return; }\n"
                + "    line('转诊状态', {'0': '待转诊', '1': '转诊成功', '2': '转诊失败'}[b.gotoStatus]); line('患者', b.visitName); line('手机号', b.visitMobile);\n"
                + "    line('接诊医院', b.toHospitalName); line('接诊医生', b.toDoctorName + ' ' + b.toDeptName); line('就诊时间', b.toTimeStr);\n"
                + "    line('就诊地址', b.admitaddress); line('转诊描述', r.data.toRemark);\n"
                + "    r.data.picTable.forEach(function (p) { var img = document.createElement('img'); img.src = p.picUrl; img.width = 80; box.appendChild(img); });\n"
                + "  };\n"
                + "  x.send(JSON.stringify({referralID: q.id}));\n"
                + "} else {\n"
                + "  [].forEach.call(document.querySelectorAll('li[data-hos]'), function (li) { if (li.getAttribute('data-hos') === q.hospitalId) li.style.display = 'none'; });\n"
                + "}\n"
                + "</script>\n</body></html>\n";
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ------------------------------------------------------------------ helpers

    /** Puts key, value, key, value... into o and returns it. */
    private static JSONObject put(JSONObject o, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject obj(Object... keysAndValues) {
        return put(new JSONObject(true), keysAndValues);
    }

    /** A new object with the given fields of o ("" when absent). */
    private static JSONObject copy(JSONObject o, String... keys) {
        JSONObject out = new JSONObject(true);
        for (String k : keys) {
            out.put(k, str(o, k));
        }
        return out;
    }

    private static JSONObject ok(String msg) {
        return obj("code", "0", "msgBox", msg);
    }

    private static JSONObject fail(String msg) {
        return obj("code", "1", "msgBox", msg);
    }

    private static JSONObject table(JSONObject out, List<JSONObject> rows) {
        out.put("table", new JSONArray(new ArrayList<Object>(rows)));
        return out;
    }

    private static void check(boolean condition, String message) {
        if (!condition) {
            throw new Refusal(message);
        }
    }

    /** A request parameter, "" when absent. */
    private static String s(JSONObject p, String key) {
        String v = p.getString(key);
        return v == null ? "" : v.trim();
    }

    /** A stored field, "" when the record or the field is absent. */
    private static String str(JSONObject o, String key) {
        String v = o == null ? null : o.getString(key);
        return v == null ? "" : v;
    }

    private static String or(String value, String fallback) {
        return value.isEmpty() ? fallback : value;
    }

    private static boolean matches(JSONObject p, JSONObject record, String key) {
        return s(p, key).isEmpty() || s(p, key).equals(record.getString(key));
    }

    private static JSONObject find(List<JSONObject> list, String id) {
        return findBy(list, "id", id);
    }

    private static JSONObject findBy(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (value != null && !value.isEmpty() && value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    private JSONObject doctor(JSONObject p, String key) {
        JSONObject d = find(doctors, s(p, key));
        check(d != null, "医生不存在");
        return d;
    }

    private String titleName(JSONObject doctor) {
        return str(find(titles, str(doctor, "academicTitle")), "name");
    }

    private static List<JSONObject> page(List<JSONObject> rows, JSONObject p) {
        String pageText = or(s(p, "page"), "1"), sizeText = or(s(p, "pageSize"), "10");
        check(pageText.matches("[1-9]\\d{0,5}") && sizeText.matches("[1-9]\\d{0,5}"), "分页参数无效");
        int page = Integer.parseInt(pageText), size = Integer.parseInt(sizeText);
        int from = Math.min((page - 1) * size, rows.size());
        return rows.subList(from, Math.min(from + size, rows.size()));
    }

    /** A yyyy-MM-dd date, null for "". */
    private static LocalDate day(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            return LocalDate.parse(s);
        } catch (DateTimeParseException e) {
            throw new Refusal("日期格式应为 yyyy-MM-dd：" + s);
        }
    }

    private static boolean inRange(String date, LocalDate from, LocalDate to) {
        LocalDate d = LocalDate.parse(date);
        return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    private static String chineseDate(String date) {
        if (date.isEmpty()) {
            return "";
        }
        LocalDate d = LocalDate.parse(date);
        return d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
    }

    private static String dateTypeStr(String dateType) {
        return "1".equals(dateType) ? "上午" : "2".equals(dateType) ? "下午" : "";
    }

    /** "1"/"2" from "1"/"2"/男/女, "" for "". */
    private static String sex(String value) {
        if (value.isEmpty()) {
            return "";
        }
        check(value.equals("1") || value.equals("2") || value.equals("男") || value.equals("女"), "性别无效");
        return value.equals("1") || value.equals("男") ? "1" : "2";
    }

    private static String sexName(String sex) {
        return "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "";
    }

    private static String sexFromId(String idNo) {
        return idNo.length() == 18 && Character.isDigit(idNo.charAt(16)) ? ((idNo.charAt(16) - '0') % 2 == 1 ? "1" : "2") : "";
    }

    private static String ageFromId(String idNo) {
        try {
            LocalDate birth = LocalDate.parse(idNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return String.valueOf(Period.between(birth, LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static String abs(String base, String url) {
        return url.isEmpty() || url.startsWith("http") ? url : base + url;
    }

    private static List<JSONObject> list(JSONObject seed, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = seed.getJSONArray(key);
        for (int i = 0; array != null && i < array.size(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    /** Seed strings "today", "today+N", "today-N" become yyyy-MM-dd dates relative to the day the stand-in starts. */
    private static Object resolveDates(Object value) {
        if (value instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                e.setValue(resolveDates(e.getValue()));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolveDates(array.get(i)));
            }
        } else if (value instanceof String) {
            Matcher m = TODAY.matcher((String) value);
            if (m.matches()) {
                return LocalDate.now().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1))).toString();
            }
        }
        return value;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
