/*
 * Declares the question-note endpoints. They cover paged note and key-point lists, note details,
 * creating, updating and deleting notes, tags, and calls keyed by a word id or an id string. They
 * also include three configuration reads that take no parameters. Reads use GET with query
 * parameters and writes use form-encoded POSTs. Every numeric id and paging value is a primitive
 * int, so it is always sent and cannot be omitted.
 */
package com.branodex.zongjieclientandroid.network.netservice;

import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.ErrorLabelResponse;
import com.branodex.zongjieclientandroid.model.response.ErrorNoteDetailResponse;
import com.branodex.zongjieclientandroid.model.response.ErrorNoteListResponse;
import com.branodex.zongjieclientandroid.model.response.ErrorWordByIdResponse;
import com.branodex.zongjieclientandroid.model.response.NoteConfigResponse;
import com.branodex.zongjieclientandroid.model.response.NoteShareDataResponse;
import com.branodex.zongjieclientandroid.model.response.NoteVidoUrlResponse;
import com.branodex.zongjieclientandroid.model.response.QuesCourseResponse;
import com.branodex.zongjieclientandroid.model.response.QuesKeyPointResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IQuestionNoteService {
    @GET("questionNote/noteList")
    Call<ErrorNoteListResponse> noteList(@Query("courseId") int courseId, @Query("page") int page, @Query("pageSize") int pageSize);


    @GET("questionNote/getNoteDetail")
    Call<ErrorNoteDetailResponse> getNoteDetail(@Query("noteId") int noteId);

    /**
     * Create and update send the same seven fields, except that update identifies the note by
     * noteId instead of courseId; a null string field is omitted from the form.
     */
    @FormUrlEncoded
    @POST("questionNote/createNote")
    Call<BaseResponse> createNote(@Field("courseId") int courseId, @Field("tagId") int tagId, @Field("contentPic") String contentPic, @Field("contentText") String contentText, @Field("answerPic") String answerPic, @Field("contentSize") String contentSize, @Field("answerSize") String answerSize);

    @FormUrlEncoded
    @POST("questionNote/updateNote")
    Call<BaseResponse> updateNote(@Field("noteId") int noteId, @Field("tagId") int tagId, @Field("contentPic") String contentPic, @Field("contentText") String contentText, @Field("answerPic") String answerPic, @Field("contentSize") String contentSize, @Field("answerSize") String answerSize);


    @GET("questionNote/keyPointList")
    Call<QuesKeyPointResponse> keyPointList(@Query("courseId") int courseId, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Takes every id to delete as one noteIdList string rather than as a list parameter.
     */
    @FormUrlEncoded
    @POST("questionNote/deleteNote")
    Call<BaseResponse> deleteNote(@Field("noteIdList") String noteIdList);

    /**
     * courseList and getLabelList take no parameters and return the full sets.
     */
    @GET("questionNote/courseList")
    Call<QuesCourseResponse> courseList();

    @GET("questionNote/getLabelList")
    Call<ErrorLabelResponse> getLabelList();

    @FormUrlEncoded
    @POST("questionNote/createTag")
    Call<BaseResponse> createTag(@Field("content") String content);

    /**
     * Marks results as one rightOrWrongString field, keyed by the same wordId that
     * getNoteListByWordId accepts.
     */
    @FormUrlEncoded
    @POST("questionNote/setNoteRightTimes")
    Call<BaseResponse> setNoteRightTimes(@Field("wordId") int wordId, @Field("rightOrWrongString") String rightOrWrongString);

    @GET("questionNote/getNoteListByWordId")
    Call<ErrorNoteListResponse> getNoteListByWordId(@Query("wordId") int wordId);

    /**
     * Both id-string calls return ErrorWordByIdResponse; this one also sends isAsc and printSet,
     * while the other sends only the id string.
     */
    @GET("questionNote/createWordByIdString")
    Call<ErrorWordByIdResponse> createWordByIdString(@Query("isAsc") int isAsc, @Query("idString") String idString, @Query("printSet") String printSet);

    @GET("questionNote/getWordUrlByIdString")
    Call<ErrorWordByIdResponse> getWordUrlByIdString(@Query("idString") String idString);

    /**
     * This read and the two after it take no parameters.
     */
    @GET("questionNote/getQuestionNoteShareData")
    Call<NoteShareDataResponse> getQuestionNoteShareData();

    @GET("questionNote/getQuestionNoteConfig")
    Call<NoteConfigResponse> getQuestionNoteConfig();

    @GET("questionNote/getQuestionNoteVideoUrl")
    Call<NoteVidoUrlResponse> getQuestionNoteVideoUrl();
}
