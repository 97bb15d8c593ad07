/*
 * Builds Cell lists for a calendar grid from an Android MonthDisplayHelper, either a whole month
 * of ROW rows or a single week row. getCell labels each position as previous, current or next
 * month with a 1-based month and year. getCurrentRow moves the helper to the adjacent month when
 * the row index runs off the grid, so afterwards the returned row belongs to the helper's new
 * month.
 */
package com.zalrelor.qian100.util;

import android.util.MonthDisplayHelper;

import com.zalrelor.qian100.adapter.CalendarGridViewAdapter.Cell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarUtils {
	/**
	 * Six rows of seven days fit any month layout, giving the 42 cells getCalendar returns.
	 */
	private static int ROW = 6;

	/**
	 * 获得一个月的日期
	 * 
	 * @param mHelper MonthDisplayHelper
	 * @param checkedCell Cell
	 * @return 42天
	 */
	public static List<Cell> getCalendar(MonthDisplayHelper mHelper, Cell checkedCell) {
		List<Cell> mCells = new ArrayList<Cell>();
		Calendar today = Calendar.getInstance();
		int thisDay = 0;
		// Both MonthDisplayHelper and Calendar use 0-based months, so they compare directly; for
		// other months thisDay stays 0, which matches no day.
		if (mHelper.getYear() == today.get(Calendar.YEAR) && mHelper.getMonth() == today.get(Calendar.MONTH)) {
			thisDay = today.get(Calendar.DAY_OF_MONTH);
		}
		for (int week = 0; week < ROW; week++) {
			int[] n = mHelper.getDigitsForRow(week);
			for (int col = 0; col < n.length; col++) {
				Cell mCell = getCell(mHelper, week, col, n[col], thisDay, checkedCell);
				mCells.add(mCell);
			}
		}
		return mCells;
	}

	public static List<Cell> getWeekDays(MonthDisplayHelper mHelper, Cell checkedCell, int weekOfMonth) {
		List<Cell> cells = new ArrayList<Cell>(7);
		int[] n = mHelper.getDigitsForRow(weekOfMonth);
		Calendar today = Calendar.getInstance();
		int thisDay = 0;
		if (mHelper.getYear() == today.get(Calendar.YEAR) && mHelper.getMonth() == today.get(Calendar.MONTH)) {
			thisDay = today.get(Calendar.DAY_OF_MONTH);
		}
		for (int col = 0; col < n.length; col++) {
			Cell cell = getCell(mHelper, weekOfMonth, col, n[col], thisDay, checkedCell);
			cells.add(cell);
		}
		return cells;
	}

	private static final Cell getCell(MonthDisplayHelper mHelper, int weekOfMonth, int col, int day, int thisDay,
			Cell checkedCell) {
		Cell cell;
		// Outside the month, row 0 can only hold previous-month days and later rows next-month
		// days; months are 1-based here, so January's previous month wraps from 0 to 12 of the
		// prior year and December's next from 13 to 1 of the following year.
		if (mHelper.isWithinCurrentMonth(weekOfMonth, col)) {
			// 本月
			cell = new Cell(day, 0);
			cell.month = mHelper.getMonth() + 1;
			cell.year = mHelper.getYear();
			if (day == thisDay) {
				cell.isToday = true;
			}
		} else if (weekOfMonth == 0) {
			// 上月
			cell = new Cell(day, -1);
			cell.month = mHelper.getMonth();
			if (cell.month == 0) {
				cell.year = mHelper.getYear() - 1;
				cell.month = 12;
			} else {
				cell.year = mHelper.getYear();
			}
		} else {
			// 下月
			cell = new Cell(day, 1);
			cell.month = mHelper.getMonth() + 2;
			if (cell.month > 12) {
				cell.month = 1;
				cell.year = mHelper.getYear() + 1;
			} else {
				cell.year = mHelper.getYear();
			}
		}
		// 周数
		cell.row = weekOfMonth;
		// 星期
		cell.col = col;
		// Returning the caller's instance keeps the selected cell object across rebuilds.
		if (cell.equals(checkedCell)) {
			cell = checkedCell;
		}
		return cell;
	}

	/**
	 * 获得当前行
	 * @param mHelper MonthDisplayHelper
	 * @param mCurrentRow int
	 * @return
	 */
	public static int getCurrentRow(MonthDisplayHelper mHelper, int mCurrentRow) {
		// Above row 0 the helper goes to the previous month and the row just above the already
		// shown week is chosen: if its last row repeats the old first row, 4 is returned, if its
		// second-last does, 3, otherwise 5.
		if (mCurrentRow < 0) {
			int[] mCurrentRowData = mHelper.getDigitsForRow(0);
			mHelper.previousMonth();
			int mLastRow = ROW - 1;
			int mSecondLastRow = ROW - 2;
			int[] mNextMonthLastRow = mHelper.getDigitsForRow(mLastRow);
			int[] mNextMonthSecondLastRow = mHelper.getDigitsForRow(mSecondLastRow);
			boolean isEquals = isRowEquals(mCurrentRowData, mNextMonthLastRow);
			if (isEquals) {
				mCurrentRow = mSecondLastRow;
			} else if (isRowEquals(mCurrentRowData, mNextMonthSecondLastRow)) {
				mCurrentRow = mSecondLastRow - 1;
			} else {
				mCurrentRow = mLastRow;
			}
		} else if (mCurrentRow > ROW - 1) {
			// Below the last row this is mirrored after nextMonth: a match with row 0 returns 1,
			// with row 1 returns 2, otherwise 0; in-range rows return unchanged and leave the
			// helper alone.
			int[] mCurrentRowData = mHelper.getDigitsForRow(ROW - 1);
			mHelper.nextMonth();
			int mFirstRow = 0;
			int mSecondRow = 1;
			int[] mFirstRowData = mHelper.getDigitsForRow(mFirstRow);
			int[] mSecondRowData = mHelper.getDigitsForRow(mSecondRow);
			boolean isEquals = isRowEquals(mCurrentRowData, mFirstRowData);
			if (isEquals) {
				mCurrentRow = mSecondRow;
			} else if (isRowEquals(mCurrentRowData, mSecondRowData)) {
				mCurrentRow = 2;
			} else {
				mCurrentRow = 0;
			}
		}
		return mCurrentRow;
	}

	public static Cell getToday(MonthDisplayHelper mHelper) {
		Cell mCell = null;
		for (int week = 0; week < ROW; week++) {
			int[] n = mHelper.getDigitsForRow(week);
			for (int col = 0; col < n.length; col++) {
				// Returns null when no in-month position matches; break leaves only the inner
				// loop, but day numbers within a month are unique, so at most one cell is built.
				if (mHelper.isWithinCurrentMonth(week, col)
						&& n[col] == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
					mCell = new Cell(n[col], 0);
					mCell.month = mHelper.getMonth() + 1;
					mCell.isToday = true;
					mCell.isChecked = true;
					mCell.row = week;
					mCell.col = col;
					mCell.year = mHelper.getYear();
					break;
				}
			}
		}
		return mCell;
	}

	/**
	 * Compares only row1.length entries; both rows come from getDigitsForRow and have equal
	 * length.
	 */
	private static boolean isRowEquals(int[] row1, int[] row2) {
		boolean isEquals = true;
		for (int i = 0; i < row1.length; i++) {
			if (row1[i] != row2[i]) {
				isEquals = false;
				break;
			}
		}
		return isEquals;
	}

}
