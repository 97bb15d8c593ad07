/*
 * Checks the two profit calculators: the home one, reached from the first tab's grid, and an older
 * one launched directly. Each test types a money amount, a term and a rate, presses the calculate
 * button and lets pending work run. It then reads either the result texts or the toast that
 * refuses the input.
 */
package com.zalrelor.qian100;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zalrelor.qian100.activity.home.CalculatorActivity;
import com.zalrelor.qian100.activity.home.CalculatorNewActivity;

import org.junit.Test;

/** The profit calculators. */
public class CalculatorTest extends InvestTestBase {

    /**
     * Sets a field's text by id; the id must name an EditText.
     */
    private static void fill(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void homeCalculatorWorksOutSimpleInterest() {
        Fragment home = mainTab(0);
        AdapterView<?> grid = (AdapterView<?>) home.getView().findViewById(R.id.gv_functions);
        clickRow(grid, rowShowing(grid, "收益计算器"));
        CalculatorNewActivity calc = (CalculatorNewActivity) follow();
        fill(calc, R.id.et_money, "5000");
        fill(calc, R.id.et_date, "73");
        fill(calc, R.id.et_rate, "10");
        calc.findViewById(R.id.btn_calulator).performClick();
        // idle lets the click's work finish before reading. 5000 × 10% × 73 / 365 = 100.00
        // interest, and 5000 + 100 = 5,100.00 in all.
        idle();
        // 5000 at 10% for 73 days of a 365-day year.
        assertShows(calc, "100.00", "5,100.00");
    }

    @Test
    public void homeCalculatorWantsEveryFieldAndARateUpToAHundred() {
        CalculatorNewActivity calc = launch(CalculatorNewActivity.class, null);
        // Each case leaves one field empty, or sets the rate to 101, one over the cap, and expects
        // its own toast.
        String[][] cases = {{"", "73", "10", "投资金额不能为空"}, {"5000", "", "10", "投资期限不能为空"},
                {"5000", "73", "", "年化收益不能为空"}, {"5000", "73", "101", "年化收益不能大于100%"}};
        for (String[] c : cases) {
            fill(calc, R.id.et_money, c[0]);
            fill(calc, R.id.et_date, c[1]);
            fill(calc, R.id.et_rate, c[2]);
            calc.findViewById(R.id.btn_calulator).performClick();
            idle();
            assertEquals(c[3], appToast());
        }
    }

    @Test
    public void olderCalculatorByIntentComparesRatesAndWantsAHundredAndOnePercent() {
        CalculatorActivity calc = launch(CalculatorActivity.class, null);
        // 99 is one under the 100 minimum, and 0.5 is under the 1% minimum.
        String[][] refused = {{"", "10", "投资金额不能为空"}, {"99", "10", "投资金额不能小于100"},
                {"5000", "", "年化收益不能为空"}, {"5000", "0.5", "年化收益不能小于1%"}};
        for (String[] c : refused) {
            fill(calc, R.id.et_money, c[0]);
            fill(calc, R.id.et_loanratemin, c[1]);
            calc.findViewById(R.id.btn_calulator).performClick();
            idle();
            assertEquals(c[2], appToast());
        }
        // 5000 × 10% × 30 / 365 = 41.0958, shown as 41.1. The same sum at 0.35%, 3.5%, 4% and 18%
        // gives 1.44, 14.38, 16.44 and 73.97.
        fill(calc, R.id.et_money, "5000");
        fill(calc, R.id.et_loanratemin, "10");
        calc.findViewById(R.id.btn_calulator).performClick();
        idle();
        // 30 days (the default term) at 10% earns 41.1, set beside what 0.35%, 3.5%, 4% and 18% would.
        assertShows(calc, "41.1", "(10.0%)", "1.44", "14.38", "16.44", "73.97");
    }
}
