/*
 * Shows a bottom-anchored dialog with three linked pickers for province, city and area, filled
 * from the province list parsed out of the assets file city.json when the dialog is created.
 * Changing the province reloads the city picker. Any province or city change reloads the area
 * picker through changeAreas, which reads the current picker values as list indices. Confirming
 * looks up the codes of the chosen province and city by name and passes them, with the three
 * names, to the OnAreaSelected callback before dismissing. The nested AreaFactory is a separate
 * name-keyed lookup built from a JSON object with area0 and area1 sections.
 */
package com.obreno.jialiyoukuang.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.fastlib.db.SaveUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obreno.jialiyoukuang.R;
import com.obreno.jialiyoukuang.common.model.Province;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectAreaDialog extends Dialog {
    private NumberPicker numberPicker_pro;
    private NumberPicker numberPicker_city;
    private NumberPicker areaPicker;
    private Button bt_cancel;
    private Button bt_sure;
    private OnAreaSelected onAreaSelected;

    /**
     * Initial selection from the two-argument constructor. onCreate matches these by exact name;
     * null or empty means the first province and the first city.
     */
    private String proName;
    private String cityName;

    /**
     * Set once in onCreate from city.json. Each picker value is an index into this list or into
     * the chosen province's citys list.
     */
    private List<Province> mProvinces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_area_select);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.share_pop_anim);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String area_str = "";
        // A read failure is only printed, and parsing still runs on area_str as initialized.
        try {
            area_str = new String(SaveUtil.loadAssetsFile(getContext().getAssets(), "city.json"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        mProvinces = gson.fromJson(area_str, new TypeToken<List<Province>>() {
        }.getType());
        bt_cancel = findViewById(R.id.bt_selectarea_cancel);
        bt_cancel.setOnClickListener(onClickListener);
        bt_sure = findViewById(R.id.bt_selectarea_sure);
        bt_sure.setOnClickListener(onClickListener);
        numberPicker_pro = findViewById(R.id.numberPicker_selectarea_pro);
        numberPicker_city = findViewById(R.id.numberPicker_selectarea_city);
        areaPicker = findViewById(R.id.area);

        // proNames keeps the order of mProvinces, so picker value i stands for mProvinces.get(i).
        int index = 0;
        String[] proNames = new String[mProvinces.size()];
        String[] cityNames = null;
        for (Province p : mProvinces) {
            proNames[index++] = p.name;
        }
        numberPicker_pro.setMinValue(0);
        // Displayed values are cleared before the range changes, so the picker never indexes an
        // older, shorter array. The new array is then set with exactly max - min + 1 entries; for
        // example, 34 provinces give max 33.
        numberPicker_pro.setDisplayedValues(null);
        numberPicker_pro.setMaxValue(proNames.length - 1);
        numberPicker_pro.setDisplayedValues(proNames);
        if (!TextUtils.isEmpty(proName)) {
            // No break: if names repeat, the last match wins. If nothing matches, cityNames stays
            // null and the first province is shown below, as when no name is given.
            for (int i = 0; i < proNames.length; i++) {
                if (proNames[i].equals(proName)) {
                    numberPicker_pro.setValue(i);
                    //选择省份获取城市列表
                    cityNames = new String[mProvinces.get(i).citys.size()];
                    for (int j = 0; j < mProvinces.get(i).citys.size(); j++) {
                        cityNames[j] = mProvinces.get(i).citys.get(j).name;
                    }
                }
            }
        }
        if (cityNames == null) {
            numberPicker_pro.setValue(0);
            //选择省份获取城市列表
            cityNames = new String[mProvinces.get(0).citys.size()];
            for (int j = 0; j < mProvinces.get(0).citys.size(); j++) {
                cityNames[j] = mProvinces.get(0).citys.get(j).name;
            }
        }
        //设置城市列表
        if (cityNames != null) {
            numberPicker_city.setMinValue(0);
            numberPicker_city.setDisplayedValues(null);
            numberPicker_city.setMaxValue(cityNames.length - 1);
            numberPicker_city.setDisplayedValues(cityNames);
            // A non-empty cityName that matches no city leaves the picker value untouched. As with
            // provinces, the last matching index wins.
            if (!TextUtils.isEmpty(cityName)) {
                for (int i = 0; i < cityNames.length; i++) {
                    if (cityNames[i].equals(cityName)) {
                        numberPicker_city.setValue(i);
                    }
                }
            } else {
                numberPicker_city.setValue(0);
            }
        }
        // Runs after both initial values are set, so the area list belongs to the preselected
        // city. setValue calls made here do not fire the listeners attached below.
        changeAreas();
        numberPicker_pro.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The city picker's value is not reset. setMaxValue clamps it, so city index 3
                // under a new province with 2 cities becomes 1, while index 0 stays 0.
                String[] cityNames = new String[mProvinces.get(newVal).citys.size()];
                for (int j = 0; j < mProvinces.get(newVal).citys.size(); j++) {
                    cityNames[j] = mProvinces.get(newVal).citys.get(j).name;
                }
                numberPicker_city.setMinValue(0);
                numberPicker_city.setDisplayedValues(null);
                numberPicker_city.setMaxValue(cityNames.length - 1);
                numberPicker_city.setDisplayedValues(cityNames);
                changeAreas();
            }
        });
        numberPicker_city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                changeAreas();
            }
        });
    }

    /**
     * Picker values index mProvinces and its citys lists; a city without areas shows one empty
     * area, so no earlier city's areas stay.
     */
    private void changeAreas() {
        // Both values must be in range for the current lists, so each caller sets the city
        // picker's range before calling this.
        Province currProvince = mProvinces.get(numberPicker_pro.getValue());
        Province.City currCity = currProvince.citys.get(numberPicker_city.getValue());
        if (currCity.area != null && !currCity.area.isEmpty()) {
            areaPicker.setMinValue(0);
            areaPicker.setDisplayedValues(null);
            // For example, a city with 5 areas gives range 0..4, one entry per area string.
            areaPicker.setMaxValue(currCity.area.size() - 1);
            areaPicker.setDisplayedValues(currCity.area.toArray(new String[0]));
        } else {
            // The minimum is not touched here; this class only ever sets it to 0, so the range
            // becomes 0..0 for the single blank entry.
            areaPicker.setDisplayedValues(null);
            areaPicker.setMaxValue(0);
            areaPicker.setDisplayedValues(new String[]{""});
        }
    }

    public SelectAreaDialog(Context context) {
        super(context);
    }

    /**
     * proName and cityName are only read in onCreate, so they must be given here, before the
     * dialog is first shown.
     */
    public SelectAreaDialog(Context context, String proName, String cityName) {
        super(context);
        this.cityName = cityName;
        this.proName = proName;
    }

    /**
     * Shared by both buttons and told apart by view id; any other id does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_selectarea_sure) {
                // Each name is the displayed string at the picker's current value. areaName is an
                // empty string when the city has no areas, because of the single blank entry set
                // in changeAreas.
                String proName = numberPicker_pro.getDisplayedValues()[numberPicker_pro.getValue()];
                String cityName = numberPicker_city.getDisplayedValues()[numberPicker_city.getValue()];
                String areaName = areaPicker.getDisplayedValues()[areaPicker.getValue()];
                String proId = "";
                String cityId = "";
                // The city id is searched only among the chosen province's cities, so a city of
                // the same name in another province is never taken. An id that is not found
                // stays "".
                for (Province p : mProvinces) {
                    if (p.name.equals(proName)) {
                        for (Province.City c : p.citys) {
                            if (c.name.equals(cityName)) {
                                cityId = c.code;
                                break;
                            }
                        }
                    }
                    // The loop stops at the first province whose name matches, after its cities
                    // have been searched. A repeated province name therefore uses the codes of the
                    // first such province.
                    if (p.name.equals(proName)) {
                        proId = p.code;
                        break;
                    }
                }
                // Without a listener the selection is discarded and the dialog still closes.
                if (onAreaSelected != null)
                    onAreaSelected.onSelected(proId, proName, cityId, cityName,areaName);
                dismiss();
            } else if (v.getId() == R.id.bt_selectarea_cancel) {
                dismiss();
            }
        }
    };

    public void setOnAreaSelected(OnAreaSelected onAreaSelected) {
        this.onAreaSelected = onAreaSelected;
    }

    public interface OnAreaSelected {
        void onSelected(String proId, String proName, String cityId, String cityName,String area);
    }

    /**
     * Independent of mProvinces, it builds three HashMaps from one JSON string and answers name
     * and id lookups from them.
     */
    private static class AreaFactory {
        /**
         * Maps a province name to the city names listed for it in area1, in array order.
         */
        private Map<String, String[]> areaName;
        /**
         * Singleton slot that Create fills on its first call.
         */
        public static AreaFactory areaFactory = null;
        /**
         * Holds both directions of the area0 entries in one map, key to name and name to key.
         */
        private Map<String, String> pros;
        /**
         * Maps a city name to its id. A name listed under two provinces keeps the id that was put
         * last.
         */
        private Map<String, String> cities;

        private AreaFactory(String json) {
            areaName = new HashMap<>();
            pros = new HashMap<>();
            cities = new HashMap<>();
            // area0 is read as an object whose values are province names. Each pair is stored both
            // ways; for example, an entry k: n puts k to n and n to k.
            JsonObject proJsonObject = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("area0");
            for (Iterator<?> it = proJsonObject.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, JsonElement> entry = (Map.Entry<String, JsonElement>) it.next();
                pros.put(entry.getValue().getAsString(), entry.getKey());
                pros.put(entry.getKey(), entry.getValue().getAsString());
            }
            JsonObject cityJsonObject = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("area1");
            for (Iterator<?> it = cityJsonObject.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, JsonElement> entry = (Map.Entry<String, JsonElement>) it.next();
                // Each area1 value is an array of two-element arrays, with element 0 the city name
                // and element 1 its id. The area1 key is turned into a province name through pros
                // before the city names are stored.
                JsonArray array = entry.getValue().getAsJsonArray();
                String[] cityNames = new String[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    cities.put(array.get(i).getAsJsonArray().get(0).getAsString(), array.get(i).getAsJsonArray().get(1).getAsString());
                    cityNames[i] = array.get(i).getAsJsonArray().get(0).getAsString();
                }
                areaName.put(pros.get(entry.getKey()), cityNames);
            }
        }


        /**
         * Only the first call parses; later calls return the same instance and ignore their json
         * argument.
         */
        public static AreaFactory Create(String json) {
            if (areaFactory == null) {
                areaFactory = new AreaFactory(json);
            }
            return areaFactory;
        }


        private String[] getProNames() {
            // The order follows HashMap iteration, not the order in area0.
            String[] temp = new String[areaName.keySet().size()];
            return areaName.keySet().toArray(temp);
        }

        private String[] getCityNames(String pro) {
            // Returns null for a province name that had no area1 entry.
            return areaName.get(pro);
        }


        private String getProId(String proName) {
            // Also returns a province name when given an area0 key, since pros holds both
            // directions.
            return pros.get(proName);
        }

        private String getCityId(String cityName) {
            return cities.get(cityName);
        }

    }
}
