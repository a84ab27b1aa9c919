// Replacement for the lljjcoder city picker's JDCityPicker (not served): list dialogs, one per
// level (province, city, then district unless PRO_CITY), over a small embedded data set.
package com.lljjcoder.style.cityjd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JDCityPicker {
    /** [{name, city: [{name, area: [district names]}]}] */
    private static final String DATA = "["
            + "{\"name\":\"北京市\",\"city\":[{\"name\":\"北京市\",\"area\":[\"东城区\",\"西城区\",\"朝阳区\",\"海淀区\"]}]},"
            + "{\"name\":\"上海市\",\"city\":[{\"name\":\"上海市\",\"area\":[\"黄浦区\",\"徐汇区\",\"浦东新区\"]}]},"
            + "{\"name\":\"广东省\",\"city\":[{\"name\":\"广州市\",\"area\":[\"越秀区\",\"天河区\",\"海珠区\"]},"
            + "{\"name\":\"深圳市\",\"area\":[\"福田区\",\"南山区\",\"宝安区\"]}]},"
            + "{\"name\":\"浙江省\",\"city\":[{\"name\":\"杭州市\",\"area\":[\"上城区\",\"西湖区\",\"滨江区\"]},"
            + "{\"name\":\"宁波市\",\"area\":[\"海曙区\",\"江北区\",\"鄞州区\"]}]},"
            + "{\"name\":\"四川省\",\"city\":[{\"name\":\"成都市\",\"area\":[\"锦江区\",\"青羊区\",\"武侯区\"]},"
            + "{\"name\":\"绵阳市\",\"area\":[\"涪城区\",\"游仙区\"]}]}"
            + "]";

    private Context mContext;
    private JDCityConfig mConfig = new JDCityConfig();
    private OnCityItemClickListener mListener;

    public void init(Context context) {
        mContext = context;
    }

    public void setConfig(JDCityConfig config) {
        mConfig = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void showCityPicker() {
        try {
            // Only five provinces can be picked here, from the short list embedded in this stub,
            // unlike the lljjcoder library, which offers the provinces of all of China.
            final JSONArray provinces = new JSONArray(DATA);
            choose("选择省份", names(provinces), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        JSONObject province = provinces.getJSONObject(which);
                        chooseCity(new ProvinceBean(province.getString("name")), province.getJSONArray("city"));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void chooseCity(final ProvinceBean province, final JSONArray cities) throws JSONException {
        choose("选择城市", names(cities), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    JSONObject cityJson = cities.getJSONObject(which);
                    final CityBean city = new CityBean(cityJson.getString("name"));
                    if (mConfig.getShowType() == JDCityConfig.ShowType.PRO_CITY) {
                        selected(province, city, null);
                        return;
                    }
                    final JSONArray areas = cityJson.getJSONArray("area");
                    String[] names = new String[areas.length()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = areas.getString(i);
                    }
                    choose("选择区县", names, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int w) {
                            try {
                                selected(province, city, new DistrictBean(areas.getString(w)));
                            } catch (JSONException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    });
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private void selected(ProvinceBean province, CityBean city, DistrictBean district) {
        if (mListener != null) {
            mListener.onSelected(province, city, district);
        }
    }

    private static String[] names(JSONArray array) throws JSONException {
        String[] names = new String[array.length()];
        for (int i = 0; i < names.length; i++) {
            names[i] = array.getJSONObject(i).getString("name");
        }
        return names;
    }

    private void choose(String title, String[] items, DialogInterface.OnClickListener onClick) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setItems(items, onClick)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                })
                .show();
    }
}
