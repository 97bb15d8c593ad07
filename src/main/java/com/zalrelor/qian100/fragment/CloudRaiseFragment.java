/*
 * Shows the crowdfunding screen, a plain layout whose one button asks the hosting MainActivity to
 * switch its slider.
 */
package com.zalrelor.qian100.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalrelor.qian100.ParentFragment;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.MainActivity;

/**
 * 众筹
 */
public class CloudRaiseFragment extends ParentFragment {

    private Button btn_switch_slider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_cloud_raise, null, false);

        btn_switch_slider=(Button)view.findViewById(R.id.btn_switch_slider);

        // The fragment itself handles the click in onClick below.
        btn_switch_slider.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_switch_slider:
                // The cast requires a MainActivity host; any other host throws ClassCastException,
                // which is caught and only printed.
                try {
                    ((MainActivity) mActivity).switchSlider();
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
            default:

                break;
        }
    }

}
