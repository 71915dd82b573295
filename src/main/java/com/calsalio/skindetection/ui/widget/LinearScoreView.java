/*
 * Inflates five score cells from its layout resource and fills them from a list of strings, one
 * string per cell in list order. Each cell shows its value with a plus sign in front.
 */
package com.calsalio.skindetection.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calsalio.skindetection.R;

import java.util.List;

public class LinearScoreView extends LinearLayout {
    private ScoreView scoreViewYi;
    private ScoreView scoreViewEr;
    private ScoreView scoreViewSan;
    private ScoreView scoreViewSi;
    private ScoreView scoreViewWu;

    public LinearScoreView(Context context) {
        super(context);
        init(context);
    }

    public LinearScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_linear_scoreview, this);
        scoreViewYi = (ScoreView) findViewById(R.id.score_yi);
        scoreViewEr = (ScoreView) findViewById(R.id.score_er);
        scoreViewSan = (ScoreView) findViewById(R.id.score_san);
        scoreViewSi = (ScoreView) findViewById(R.id.score_si);
        scoreViewWu = (ScoreView) findViewById(R.id.score_wu);
    }

    public void setScoreList(List<String> scoreList) {
        // A list whose size is not exactly five is ignored, and the cells keep their previous
        // text; a null list throws. For example, ["3","1","0","2","5"] shows +3, +1, +0, +2 and +5
        // in cells one to five.
        if (scoreList.size() == 5) {
            scoreViewYi.setText(scoreList.get(0));
            scoreViewEr.setText(scoreList.get(1));
            scoreViewSan.setText(scoreList.get(2));
            scoreViewSi.setText(scoreList.get(3));
            scoreViewWu.setText(scoreList.get(4));

        }
    }
}
