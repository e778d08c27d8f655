/*
 * Turns each server endpoint into a static method returning an RxJava 1 Observable. Every wrapper
 * goes through service(), which on first use takes BaseApi's getRetrofit and builds one proxy of
 * the Service interface, kept for the life of the process. Callers build the JSON body with
 * packageParam and subscribe to the result. Retrofit's Observables are cold: nothing is sent until
 * a subscription is made, and each new subscription sends the request again.
 */
package com.example.doctorma.http;

import com.alibaba.fastjson.JSONObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * The server API: every call is a POST to C.Url_IP + "api/<method name>" with a JSON body built by
 * packageParam, except uploadPicTemp, which is multipart.
 */
public class HttpApi extends BaseApi {

    /**
     * Every JSON body is sent with this type; OkHttp encodes packageParam's string with the
     * charset named here, so Chinese text goes out as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * The cached proxy; null until the first call of any wrapper.
     */
    private static Service service;

    /**
     * Retrofit reads these annotations to build each request. The paths have no leading slash, so
     * they resolve below the base URL's own path; adding a slash would drop that path.
     */
    interface Service {

        @Multipart
        @POST("api/uploadPicTemp")
        Observable<JSONUploadPic> uploadPicTemp(@Part("type") RequestBody type, @Part("id") RequestBody id,
                                                @Part MultipartBody.Part file);

        @POST("api/getHisLeaveHospital")
        Observable<JSONOutHospital> getHisLeaveHospital(@Body RequestBody body);

        @POST("api/getReferralHospitalList")
        Observable<JSONHospital> getReferralHospitalList(@Body RequestBody body);

        @POST("api/addDownReferral")
        Observable<JSONCheckStampImg> addDownReferral(@Body RequestBody body);

        @POST("api/getCode")
        Observable<JSONBean> getCode(@Body RequestBody body);

        @POST("api/addUpwardReferral")
        Observable<JSONUploadHead> addUpwardReferral(@Body RequestBody body);

        /**
         * findReferralList and findReceptionRecord share JSONChangeList, and getChangeInfo and
         * getDownUpChangeInfo share JSONChangeInfo, so changing one of those classes changes two
         * endpoints.
         */
        @POST("api/findReferralList")
        Observable<JSONChangeList> findReferralList(@Body RequestBody body);

        @POST("api/findReceptionRecord")
        Observable<JSONChangeList> findReceptionRecord(@Body RequestBody body);

        /**
         * operationBespeakCheck, createOperation, operationBespeakRecord and operationClose all
         * answer with JSONOperation, so a field added for one of them is parsed for all four.
         */
        @POST("api/operationBespeakCheck")
        Observable<JSONOperation> operationBespeakCheck(@Body RequestBody body);

        @POST("api/operationBespeakInfo")
        Observable<JSONOperationDesc> operationBespeakInfo(@Body RequestBody body);

        @POST("api/createOperation")
        Observable<JSONOperation> createOperation(@Body RequestBody body);

        @POST("api/operationScheduling")
        Observable<JSONOperationSchedule> operationScheduling(@Body RequestBody body);

        @POST("api/operationBespeakRecord")
        Observable<JSONOperation> operationBespeakRecord(@Body RequestBody body);

        @POST("api/operationReleaseRecord")
        Observable<JSONOperationList> operationReleaseRecord(@Body RequestBody body);

        @POST("api/operationClose")
        Observable<JSONOperation> operationClose(@Body RequestBody body);

        @POST("api/login")
        Observable<JSONBean> login(@Body RequestBody body);

        @POST("api/getPersonInfo")
        Observable<JSONBean> getPersonInfo(@Body RequestBody body);

        @POST("api/authDoctor")
        Observable<JSONBean> authDoctor(@Body RequestBody body);

        @POST("api/updatePerson")
        Observable<JSONBean> updatePerson(@Body RequestBody body);

        @POST("api/checkVersion")
        Observable<JSONBean> checkVersion(@Body RequestBody body);

        @POST("api/getChangeInfo")
        Observable<JSONChangeInfo> getChangeInfo(@Body RequestBody body);

        @POST("api/getDownUpChangeInfo")
        Observable<JSONChangeInfo> getDownUpChangeInfo(@Body RequestBody body);

        @POST("api/checkDownReferral")
        Observable<JSONBean> checkDownReferral(@Body RequestBody body);

        @POST("api/getPatientList")
        Observable<JSONPatient> getPatientList(@Body RequestBody body);

        @POST("api/getAcademicTitleList")
        Observable<JSONSelectData> getAcademicTitleList(@Body RequestBody body);
    }

    /**
     * synchronized so that two threads making their first call at the same moment cannot both
     * create a proxy; afterwards every caller gets the same object. Because it is cached, a later
     * change in what getRetrofit returns never reaches calls made through here.
     */
    private static synchronized Service service() {
        if (service == null) {
            service = getRetrofit().create(Service.class);
        }
        return service;
    }

    /**
     * Serializes the whole object with fastjson's toJSONString and wraps it in a new body on each
     * call; for example, a JSONObject holding only "page" = 1 becomes the body {"page":1}. Keys
     * are not checked here, so each caller decides what the server receives.
     */
    public static RequestBody packageParam(JSONObject object) {
        return RequestBody.create(JSON, object.toJSONString());
    }

    /**
     * This wrapper and every one below only forward to the proxy; none adds headers, retries or
     * error handling, so network and HTTP failures reach the subscriber's onError.
     */
    public static Observable<JSONUploadPic> uploadPicTemp(RequestBody type, RequestBody id,
                                                          MultipartBody.Part file) {
        return service().uploadPicTemp(type, id, file);
    }

    public static Observable<JSONOutHospital> getHisLeaveHospital(RequestBody body) {
        return service().getHisLeaveHospital(body);
    }

    public static Observable<JSONHospital> getReferralHospitalList(RequestBody body) {
        return service().getReferralHospitalList(body);
    }

    public static Observable<JSONCheckStampImg> addDownReferral(RequestBody body) {
        return service().addDownReferral(body);
    }

    public static Observable<JSONBean> getCode(RequestBody body) {
        return service().getCode(body);
    }

    public static Observable<JSONUploadHead> addUpwardReferral(RequestBody body) {
        return service().addUpwardReferral(body);
    }

    public static Observable<JSONChangeList> findReferralList(RequestBody body) {
        return service().findReferralList(body);
    }

    public static Observable<JSONChangeList> findReceptionRecord(RequestBody body) {
        return service().findReceptionRecord(body);
    }

    public static Observable<JSONOperation> operationBespeakCheck(RequestBody body) {
        return service().operationBespeakCheck(body);
    }

    public static Observable<JSONOperationDesc> operationBespeakInfo(RequestBody body) {
        return service().operationBespeakInfo(body);
    }

    public static Observable<JSONOperation> createOperation(RequestBody body) {
        return service().createOperation(body);
    }

    public static Observable<JSONOperationSchedule> operationScheduling(RequestBody body) {
        return service().operationScheduling(body);
    }

    public static Observable<JSONOperation> operationBespeakRecord(RequestBody body) {
        return service().operationBespeakRecord(body);
    }

    public static Observable<JSONOperationList> operationReleaseRecord(RequestBody body) {
        return service().operationReleaseRecord(body);
    }

    public static Observable<JSONOperation> operationClose(RequestBody body) {
        return service().operationClose(body);
    }

    public static Observable<JSONBean> login(RequestBody body) {
        return service().login(body);
    }

    public static Observable<JSONBean> getPersonInfo(RequestBody body) {
        return service().getPersonInfo(body);
    }

    public static Observable<JSONBean> authDoctor(RequestBody body) {
        return service().authDoctor(body);
    }

    public static Observable<JSONBean> updatePerson(RequestBody body) {
        return service().updatePerson(body);
    }

    public static Observable<JSONBean> checkVersion(RequestBody body) {
        return service().checkVersion(body);
    }

    public static Observable<JSONChangeInfo> getChangeInfo(RequestBody body) {
        return service().getChangeInfo(body);
    }

    public static Observable<JSONChangeInfo> getDownUpChangeInfo(RequestBody body) {
        return service().getDownUpChangeInfo(body);
    }

    public static Observable<JSONBean> checkDownReferral(RequestBody body) {
        return service().checkDownReferral(body);
    }

    public static Observable<JSONPatient> getPatientList(RequestBody body) {
        return service().getPatientList(body);
    }

    public static Observable<JSONSelectData> getAcademicTitleList(RequestBody body) {
        return service().getAcademicTitleList(body);
    }
}
