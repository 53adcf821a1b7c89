/*
 * Shows read-only text passed in the "FILE" and "TEXT" intent extras, with the file name used as
 * the header title. Text size comes from settings and is applied in pixels. Buttons scroll the
 * view by flinging, share or copy the text, and open a size dialog. Size changes apply to the view
 * at once, but onConfirm is the only place that stores them in settings.
 */
package com.brisalix.harakatpad.bb_ikb.activities;

import app.dialog.RepeatTouchListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import base.BaseActivity;

import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.notes.TextSizeDialog;

public class TextViewActivity extends BaseActivity {
    TextView fileNameView;
    TextView contentView;
    ScrollView scrollView;
    private Context activityContext = this;
    private int textSize;

    /**
     * The name and text travel as intent extras, and FLAG_ACTIVITY_NEW_TASK allows a context that
     * is not an activity to start it.
     */
    public static void start(Context context, String fileName, String text) {
        Intent intent = new Intent(context, TextViewActivity.class);
        intent.putExtra("FILE", fileName);
        intent.putExtra("TEXT", text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void flingDown(View view) {
        // A positive velocity flings the content downward; the up button uses the same call with a
        // negative value.
        scrollView.fling(500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The dialog starts from the current size. Each change is applied to the view immediately, but
     * only onConfirm saves it, so closing the dialog another way leaves the view resized while the
     * stored size is unchanged.
     */
    public void onClickTextSize(View v) {
        TextSizeDialog textSizeDialog = new TextSizeDialog();
        textSizeDialog.setup(textSize,new TextSizeDialog.TextSizeListener() {
            @Override
            public void onSizeChanged(int size) {
                textSize = size;
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            }

            @Override
            public void onConfirm() {
                settings.saveTextSize(textSize);
            }
        });
        textSizeDialog.show(getSupportFragmentManager(), "example dialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_view);
        fileNameView = (TextView) findViewById(R.id.fileName_text);
        // The name view is hidden; the same name appears in the header set below.
        fileNameView.setVisibility(View.GONE);
        contentView = (TextView) findViewById(R.id.the_text);
        scrollView = (ScrollView) findViewById(R.id.scrollView2);
        Bundle extras = getIntent().getExtras();
        fileNameView.setText(extras.getString("FILE"));
        contentView.setText(extras.getString("TEXT"));

        setHeaderTitle(extras.getString("FILE"));

        // The stored size is read as pixels, matching COMPLEX_UNIT_PX here and in the dialog
        // listener.
        textSize = settings.getTextSize();
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);


        // button8 scrolls down and button9 scrolls up, both through RepeatTouchListener with the
        // given timing values.
        findViewById(R.id.button8).setOnTouchListener(new RepeatTouchListener(200,50,this::flingDown));
        findViewById(R.id.button9).setOnTouchListener(new RepeatTouchListener(200,50, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.fling(-500);
            }
        }));

        findViewById(R.id.tvShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUtils.shareText(contentView.getText().toString(),"");
            }
        });
        findViewById(R.id.tvCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUtils.copyToClipboard(contentView.getText().toString());
            }
        });
        findViewById(R.id.tvTextSize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view argument is unused by onClickTextSize, so null is passed.
                onClickTextSize(null);
            }
        });
        adManager.loadBanner(this,findViewById(R.id.adContainer));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
