/*
 * Wraps a MyClass, and the two-argument constructor derives the display data the getters return:
 * comma-joined teacher names, one teacher avatar, the matched TeacherInfo objects and a class time
 * span. Teachers are the distinct teacher ids of the class periods, then the class adviser, each
 * looked up in the given map; ids missing from the map are skipped. The time span runs from the
 * earliest period begin time to the latest period end time. The no-arg constructor leaves every
 * field null, and the setters can replace any derived value afterwards.
 */
package com.branodex.zongjieclientandroid.model;

import android.text.TextUtils;

import com.branodex.zongjieclientandroid.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 在MyClass外层再封装一层包装类
 */

public class MyClassWrapper {

    private MyClass myClass;

    private String classTime;

    private String teacherNames;

    private String teacherIcon;

    private List<TeacherInfo> teacherInfos;

    public MyClassWrapper() {

    }

    /**
     * myClass and its period list must not be null, since the loop iterates getPeriods directly.
     */
    public MyClassWrapper(MyClass myClass, Map<Integer, ? extends TeacherInfo> teacherMap) {
        setMyClass(myClass);

        // 拼接授课老师名称
        StringBuilder builder = new StringBuilder();
        List<Period> periodList = myClass.getPeriods();
        List<String> starts = new ArrayList<>();
        List<String> ends = new ArrayList<>();
        // The set drops repeated teacher ids, so a teacher of several periods is listed once;
        // HashSet order is unspecified, so names need not follow period order.
        Set<Integer> teacherIdSet = new HashSet<>();
        for (Period period : periodList) {
            teacherIdSet.add(period.getTeacherId());
            starts.add(period.getBeginTime());
            ends.add(period.getEndTime());
        }
        List<TeacherInfo> list = new ArrayList<>();

        for (Integer id : teacherIdSet) {
            TeacherInfo teacherInfo = teacherMap.get(id);
            if (teacherInfo != null) {
                // The first name is appended bare, and later names get a leading comma, e.g.
                // "A,B". An empty name is skipped.
                if (TextUtils.isEmpty(builder) && !TextUtils.isEmpty(teacherInfo.getName())) {
                    builder.append(teacherInfo.getName());
                } else if (!TextUtils.isEmpty(teacherInfo.getName())) {
                    builder.append(",");
                    builder.append(teacherInfo.getName());
                }
                // teacherIcon stays empty while matched avatars are empty, so it ends up as the
                // first non-empty avatar met, or an empty value if none has one.
                if (TextUtils.isEmpty(getTeacherIcon())) {
                    setTeacherIcon(teacherInfo.getAvatar());
                }
                list.add(teacherInfo);
            }
        }
        // The adviser is added after the period teachers without checking the id set, so an
        // adviser who also teaches a period appears twice in the names and in the list.
        TeacherInfo teacherInfo = teacherMap.get(myClass.getClassAdviserId());
        if (teacherInfo != null) {
            if (TextUtils.isEmpty(builder) && !TextUtils.isEmpty(teacherInfo.getName())) {
                builder.append(teacherInfo.getName());
            } else if (!TextUtils.isEmpty(teacherInfo.getName())) {
                builder.append(",");
                builder.append(teacherInfo.getName());
            }
            if (TextUtils.isEmpty(getTeacherIcon())) {
                setTeacherIcon(teacherInfo.getAvatar());
            }
            list.add(teacherInfo);
        }
        setTeacherNames(builder.toString());
        setTeacherInfos(list);

        // 拼接上课时间
        Collections.sort(starts);
        Collections.sort(ends);

        // Both lists grow by one entry per period, so this branch is taken only for a class with
        // no periods.
        if (starts.isEmpty() || ends.isEmpty()) {
            setClassTime("");
        } else {
            String start = starts.get(0);
            String end = ends.get(ends.size() - 1);
            // Start and end go through two different TimeUtil formatters and are joined with "-";
            // the exact shape depends on those methods.
            start = TimeUtil.formatDotDate(start);
            end = TimeUtil.formatShortDate(end);
            setClassTime(start + "-" + end);
        }
    }

    public String getClassTime() {
        return classTime;
    }

    public void setClassTime(String classTime) {
        this.classTime = classTime;
    }

    public String getTeacherNames() {
        return teacherNames;
    }

    public void setTeacherNames(String teacherNames) {
        this.teacherNames = teacherNames;
    }

    public String getTeacherIcon() {
        return teacherIcon;
    }

    public void setTeacherIcon(String teacherIcon) {
        this.teacherIcon = teacherIcon;
    }

    public MyClass getMyClass() {
        return myClass;
    }

    public void setMyClass(MyClass myClass) {
        this.myClass = myClass;
    }

    public List<TeacherInfo> getTeacherInfos() {
        return teacherInfos;
    }

    public void setTeacherInfos(List<TeacherInfo> teacherInfos) {
        this.teacherInfos = teacherInfos;
    }

    @Override
    public String toString() {
        return "MyClassWrapper{" +
                "myClass=" + myClass +
                ", classTime='" + classTime + '\'' +
                ", teacherNames='" + teacherNames + '\'' +
                ", teacherIcon='" + teacherIcon + '\'' +
                ", teacherInfos=" + teacherInfos +
                '}';
    }
}
