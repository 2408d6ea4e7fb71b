/*
 * Declares one GET with no parameters that returns the grade list as GradesResponse.
 */
package com.branodex.zongjieclientandroid.network.netservice;

import com.branodex.zongjieclientandroid.model.response.GradesResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ICourseService {
    @GET("course/grades")
    Call<GradesResponse> getGradeList();

}
