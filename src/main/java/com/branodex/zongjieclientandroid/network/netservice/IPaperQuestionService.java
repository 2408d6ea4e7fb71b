/*
 * Declares one GET that lists course papers for a class id; the id is a primitive int, so it is
 * always sent.
 */
package com.branodex.zongjieclientandroid.network.netservice;

import com.branodex.zongjieclientandroid.model.response.CoursePaperResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IPaperQuestionService {
    @GET("paper/coursePaper/list")
    Call<CoursePaperResponse> getCoursePaperList(@Query("classId") int classId);
}
