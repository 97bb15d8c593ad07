/*
 * Lists the milestones of the Mileage object passed as the "mileage" serializable extra.
 * MileageAdapter receives the milestone list together with the overall milestone progress value.
 * The back button only finishes the activity.
 */
package com.zalrelor.qian100.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zalrelor.qian100.ParentActivity;
import com.zalrelor.qian100.R;
import com.zalrelor.qian100.adapter.MileageAdapter;
import com.zalrelor.qian100.net.response.entity.Mileage;
import com.zalrelor.qian100.net.response.entity.Milepost;

import java.util.List;

public class MileageActivity extends ParentActivity {

    private Button btn_back;
    
    private Mileage mileage;
    private List<Milepost> mMileages;
    private ListView lv_mileage;
    private MileageAdapter mMileageAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_mileage);
        Intent intent = getIntent();
        if(intent == null)
            finish();

        // The extra must be present, since getMilestoneList is called on it directly.
        mileage = (Mileage) intent.getSerializableExtra("mileage");
        mMileages = mileage.getMilestoneList();
        btn_back = (Button) findViewById(R.id.btn_back);
        lv_mileage = (ListView) findViewById(R.id.lv_mileage);
        mMileageAdapter = new MileageAdapter(mContext, mMileages, mileage.getMilestoneProgress());
        lv_mileage.setAdapter(mMileageAdapter);
        btn_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
