/*
 * Works out which service period (shift) of the day a given moment falls in, using period settings
 * fetched asynchronously from the server through Volley. The response's first record carries up to
 * five enabled slots, each with an id, name and start time of day. These are turned into dated
 * intervals anchored at a configurable day boundary, so a business day can run past midnight. The
 * matching period id is passed to the callback: 0 when no period matches or the reply is not a
 * success, -1 when the request fails.
 */
package com.galnovik.mobilepos.common;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.galnovik.mobilepos.MyApp;
import com.galnovik.mobilepos.bean.api.periodtime.GetPeriodTimeListItem;
import com.galnovik.mobilepos.bean.api.periodtime.PeriodTimeListItem;
import com.galnovik.mobilepos.utils.PzDateUtils;
import com.galnovik.mobilepos.utils.PzStringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PeriodTime {
    /**
     * The call returns at once; the result arrives later through the callback, on whatever thread
     * Volley uses to deliver responses.
     */
    public void getPeriodTime(final Date dt, final GetPeriodTimeIDCallback callback) {
        ApiRequest request = new ApiRequest<>(null, "getPeriodTime", MyApp.apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        Log.d("PTSTRING", response);
                        // The generic TypeToken is needed so Gson builds GetPeriodTimeListItem
                        // elements rather than untyped maps inside the result list.
                        ApiResultWithList<GetPeriodTimeListItem> result =
                                MyApp.getGson().fromJson(response, new TypeToken<ApiResultWithList<GetPeriodTimeListItem>>(){}.getType());
                        if (result != null) {
                            Log.d("result", String.valueOf(result.getCode()));
                        }

                        // Stays 0 unless a period is found, so a non-"0" code, an empty list or a
                        // moment outside every interval all report 0 to the caller.
                        int resultPTId = 0;

                        if (result != null && result.getCode().equals("0")) {
                            List<GetPeriodTimeListItem> list = result.getList();
                            List<PeriodTimeListItem> parsedList = new ArrayList<>();
                            Log.d("list.size", (list != null ? list.size() : 0) + "");

                            PeriodTimeListItem resultPT = null;

                            if (list != null && list.size() > 0) {
                                // Only the first record is read; one record holds all five slots
                                // as numbered fields.
                                GetPeriodTimeListItem f = list.get(0);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                // The calendar date comes from the device clock at response time,
                                // not from dt, so every interval is built around today.
                                String now = sdf.format(new Date());
                                // Sets the day boundary, the time of day at which the business day
                                // begins. It falls back to midnight when the value is null or
                                // empty.
                                String ptstart = PzStringUtils.IsNullOrEmpty((f.getDayvalue())) ? "00:00" : f.getDayvalue();

                                Date dt1 = null;

                                try {
                                    dt1 = sdf2.parse(String.format("%s %s", now, ptstart));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // This block is repeated for slots 2 to 5. Only slots flagged 1
                                // are used, and a slot whose start time fails to parse is dropped,
                                // so parsedList keeps slot order with any gaps closed up.
                                if (f.getIsnoenable() == 1) {
                                    Date dt2 = null;
                                    try {
                                        dt2 = sdf2.parse(String.format("%s %s", now, f.getPtstarttime()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    if (dt2 != null) {
                                        PeriodTimeListItem item = new PeriodTimeListItem();
                                        item.setPtid(f.getPtid());
                                        item.setPtname(f.getPtname());
                                        item.setPtstarttime(dt2);
                                        parsedList.add(item);
                                    }
                                }

                                if (f.getIsnoenable2() == 1) {
                                    Date dt2 = null;
                                    try {
                                        dt2 = sdf2.parse(String.format("%s %s", now, f.getPtstarttime2()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    if (dt2 != null) {
                                        PeriodTimeListItem item = new PeriodTimeListItem();
                                        item.setPtid(f.getPtid2());
                                        item.setPtname(f.getPtname2());
                                        item.setPtstarttime(dt2);
                                        parsedList.add(item);
                                    }
                                }

                                if (f.getIsnoenable3() == 1) {
                                    Date dt2 = null;
                                    try {
                                        dt2 = sdf2.parse(String.format("%s %s", now, f.getPtstarttime3()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    if (dt2 != null) {
                                        PeriodTimeListItem item = new PeriodTimeListItem();
                                        item.setPtid(f.getPtid3());
                                        item.setPtname(f.getPtname3());
                                        item.setPtstarttime(dt2);
                                        parsedList.add(item);
                                    }
                                }

                                if (f.getIsnoenable4() == 1) {
                                    Date dt2 = null;
                                    try {
                                        dt2 = sdf2.parse(String.format("%s %s", now, f.getPtstarttime4()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    if (dt2 != null) {
                                        PeriodTimeListItem item = new PeriodTimeListItem();
                                        item.setPtid(f.getPtid4());
                                        item.setPtname(f.getPtname4());
                                        item.setPtstarttime(dt2);
                                        parsedList.add(item);
                                    }
                                }

                                if (f.getIsnoenable5() == 1) {
                                    Date dt2 = null;
                                    try {
                                        dt2 = sdf2.parse(String.format("%s %s", now, f.getPtstarttime5()));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    if (dt2 != null) {
                                        PeriodTimeListItem item = new PeriodTimeListItem();
                                        item.setPtid(f.getPtid5());
                                        item.setPtname(f.getPtname5());
                                        item.setPtstarttime(dt2);
                                        parsedList.add(item);
                                    }
                                }

                                // Periods starting before the day boundary belong to the next day
                                for (int i = 0; i < parsedList.size(); i++) {
                                    // Each slot's end is taken from the next entry, so the
                                    // intervals are only correct if the slots arrive in time order
                                    // starting from the boundary. Example: boundary 06:00 and
                                    // slots at 06:00, 14:00 and 02:00. The 02:00 slot is moved to
                                    // tomorrow 02:00, and the intervals become 06:00–14:00,
                                    // 14:00–tomorrow 02:00 and tomorrow 02:00–tomorrow 06:00.
                                    if (parsedList.get(i).getPtstarttime().getTime() < dt1.getTime()) {
                                        parsedList.get(i).setPtstarttime(PzDateUtils.addDays(parsedList.get(i).getPtstarttime(), 1));
                                    }

                                    // The last slot runs until the boundary on the next day, which
                                    // closes the 24-hour cycle.
                                    if (i >= parsedList.size() - 1) {
                                        parsedList.get(i).setPtendtime(PzDateUtils.addDays(dt1, 1));
                                    } else {
                                        // The next entry has not been shifted yet at this point,
                                        // so its raw time is compared with the boundary. The extra
                                        // day is added here to match the shift it will receive on
                                        // the next pass.
                                        if (parsedList.get(i + 1).getPtstarttime().getTime() < dt1.getTime()) {
                                            parsedList.get(i).setPtendtime(PzDateUtils.addDays(parsedList.get(i + 1).getPtstarttime(), 1));
                                        } else {
                                            parsedList.get(i).setPtendtime(parsedList.get(i + 1).getPtstarttime());
                                        }
                                    }
                                }
                            }

                            if (parsedList.size() > 0) {
                                Date currentDt = dt;

                                // A moment before the first period's start, such as 03:00 when the
                                // first period starts at 06:00, belongs to the tail of the
                                // business day. It is moved forward a day to land in the shifted
                                // intervals, for example tomorrow 02:00–06:00.
                                if (parsedList.get(0).getPtstarttime().getTime() > dt.getTime()) {
                                    currentDt = PzDateUtils.addDays(dt, 1);
                                }

                                for (PeriodTimeListItem item : parsedList) {
                                    // Intervals are half-open: start is included and end is
                                    // excluded, so a moment exactly on a boundary belongs to the
                                    // later period. The first match wins.
                                    if (item.getPtstarttime().getTime() <= currentDt.getTime() &&
                                            item.getPtendtime().getTime() > currentDt.getTime()) {
                                        resultPT = item;
                                        break;
                                    }
                                }

                                if (resultPT != null) {
                                    resultPTId = resultPT.getPtid();

                                    Log.d("ptname", resultPT.getPtname());
                                }
                            }
                        }

                        // The callback may be null; the request is still sent, and its result is
                        // then discarded.
                        if (callback != null) {
                            callback.onGettedPeriodTimeID(resultPTId);
                        }
                    }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // -1 marks a transport or server error, so callers can tell it apart from 0, which
                // means no matching period.
                if (callback != null) {
                    callback.onGettedPeriodTimeID(-1);
                }
            }
        });

        // Nothing is sent until the request is added to the shared application queue.
        MyApp.getRequestQueue().add(request);
    }

    /**
     * A convenience overload that looks up the period for the current moment.
     */
    public void getPeriodTime(GetPeriodTimeIDCallback callback) {
        getPeriodTime(new Date(), callback);
    }
}
