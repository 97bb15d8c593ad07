/*
 * Handles input on a 3x3 pattern grid. Touches are mapped to cells; each new cell is appended to
 * mPattern and marked in mPatternDrawLookup, and listener callbacks report the start, each added
 * cell, completion and clearing. addCell and resetPattern change both structures together:
 * detectCell uses the lookup to refuse repeated cells, and onDraw uses the list for line order.
 * Cell geometry comes from onSizeChanged, so hit testing and drawing depend on a prior layout. The
 * display mode and stealth flag only affect drawing.
 */
package com.zalrelor.widget.lockpattern;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.zalrelor.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格。手指划过的点按顺序连成图案，抬起时交给 OnPatternListener.onPatternDetected。
 * 图案本身只在内存里保留到 clearPattern，保存与校验由 LockPatternUtils 完成。
 */
public class LockPatternView extends View {

	/** 九宫格中的一个点，row 与 column 都在 0 到 2 之间 */
	public static class Cell {
		/**
		 * Row and column are package-visible so this view reads them directly; callers get
		 * instances only through Cell.of.
		 */
		int row;
		int column;

		private static final Cell[][] sCells = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		/**
		 * Returns one of the nine shared instances, so equal cells are the same object. A row or
		 * column outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		 */
		public static synchronized Cell of(int row, int column) {
			return sCells[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** Correct：正常显示；Animate：演示；Wrong：错误，点与线变红 */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int ASPECT_SQUARE = 0;
	private static final int ASPECT_LOCK_WIDTH = 1;
	private static final int ASPECT_LOCK_HEIGHT = 2;

	private OnPatternListener mOnPatternListener;
	/**
	 * A capacity of 9 fits the longest pattern, since each cell can be added only once.
	 */
	private ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Marks used cells by row and column for constant-time repeat checks and for drawing.
	 */
	private boolean[][] mPatternDrawLookup = new boolean[3][3];

	/**
	 * Last finger position, used for the trailing segment while a pattern is in progress.
	 */
	private float mInProgressX = -1;
	private float mInProgressY = -1;

	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	private boolean mInStealthMode = false;
	private boolean mEnableHapticFeedback = true;
	/**
	 * True from the first cell of a gesture until ACTION_UP or ACTION_CANCEL.
	 */
	private boolean mPatternInProgress = false;

	private float mSquareWidth;
	private float mSquareHeight;
	private int mAspect;

	private Drawable mCellDefault;
	private Drawable mCellTouched;
	private Drawable mCellWrong;

	private Paint mPathPaint = new Paint();
	private Path mCurrentPath = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		// Any aspect value other than the two named strings, including none, means square.
		String aspect = a.getString(R.styleable.LockPatternView_aspect);
		a.recycle();
		if ("lock_width".equals(aspect)) {
			mAspect = ASPECT_LOCK_WIDTH;
		} else if ("lock_height".equals(aspect)) {
			mAspect = ASPECT_LOCK_HEIGHT;
		} else {
			mAspect = ASPECT_SQUARE;
		}
		setClickable(true);

		mPathPaint.setAntiAlias(true);
		mPathPaint.setDither(true);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);

		mCellDefault = getResources().getDrawable(R.drawable.indicator_code_lock_point_area_default);
		mCellTouched = getResources().getDrawable(R.drawable.btn_code_lock_touched);
		mCellWrong = getResources().getDrawable(R.drawable.btn_code_lock_touched_wrong);
	}

	public void setInStealthMode(boolean inStealthMode) {
		mInStealthMode = inStealthMode;
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mEnableHapticFeedback = tactileFeedbackEnabled;
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/** 设置显示模式，例如校验失败后置为 Wrong */
	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/** 清除当前图案 */
	public void clearPattern() {
		resetPattern();
	}

	public void disableInput() {
		mInputEnabled = false;
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	private void resetPattern() {
		mPattern.clear();
		clearPatternDrawLookup();
		// A reset also drops a Wrong display mode.
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	private void clearPatternDrawLookup() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The desired size is three default cell drawables across. Math.max turns the -1 that a
		// drawable with no intrinsic width reports into 0.
		int minimum = Math.max(mCellDefault.getIntrinsicWidth(), 0) * 3;
		int viewWidth = resolveMeasured(widthMeasureSpec, minimum);
		int viewHeight = resolveMeasured(heightMeasureSpec, minimum);
		switch (mAspect) {
		case ASPECT_SQUARE:
			// Example: a 400 by 600 measurement becomes 400 by 400 when square. lock_width keeps
			// width 400 and caps height at 400; lock_height does the reverse.
			viewWidth = viewHeight = Math.min(viewWidth, viewHeight);
			break;
		case ASPECT_LOCK_WIDTH:
			viewHeight = Math.min(viewWidth, viewHeight);
			break;
		case ASPECT_LOCK_HEIGHT:
			viewWidth = Math.min(viewWidth, viewHeight);
			break;
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}

	private int resolveMeasured(int measureSpec, int desired) {
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			return desired;
		case MeasureSpec.AT_MOST:
			// AT_MOST returns the larger of the limit and the desired size; EXACTLY returns the
			// spec size.
			return Math.max(specSize, desired);
		default:
			return specSize;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Each of the three columns and rows gets a third of the padded area; 300 px wide with 15
		// px padding on each side gives 90 px squares.
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float getCenterXForColumn(int column) {
		return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
	}

	/** 命中点的半径取格子的 0.35 倍 */
	private Cell detectCell(float x, float y) {
		// A touch hits a cell only within 35% of a square from its centre on each axis; 90 px
		// squares give 31.5 px either way.
		float hitX = mSquareWidth * 0.35f;
		float hitY = mSquareHeight * 0.35f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				if (Math.abs(x - getCenterXForColumn(column)) <= hitX
						&& Math.abs(y - getCenterYForRow(row)) <= hitY) {
					// An already-used cell counts as no hit, so the finger can cross it without
					// adding it again.
					if (mPatternDrawLookup[row][column]) {
						return null;
					}
					return Cell.of(row, column);
				}
			}
		}
		return null;
	}

	/** 两点之间经过的中间点（如 0 到 2 经过 1）一并加入 */
	private Cell checkForNewHit(float x, float y) {
		Cell cell = detectCell(x, y);
		if (cell == null) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// Fills a skipped middle cell only when neither offset is 1. Example: (0,0) to (0,2)
			// adds (0,1), and (0,0) to (2,2) adds (1,1), while (0,0) to (1,2) adds nothing.
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				int fillRow = last.row + Integer.signum(dRow) * (Math.abs(dRow) / 2);
				int fillColumn = last.column + Integer.signum(dColumn) * (Math.abs(dColumn) / 2);
				// The middle cell is added before the hit cell so the stored order follows the
				// stroke.
				if (!mPatternDrawLookup[fillRow][fillColumn]) {
					addCell(Cell.of(fillRow, fillColumn));
				}
			}
		}
		addCell(cell);
		if (mEnableHapticFeedback) {
			// FLAG_IGNORE_VIEW_SETTING gives feedback even when the view's own haptic setting is
			// off, so mEnableHapticFeedback is the switch that applies.
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
		}
		return cell;
	}

	private void addCell(Cell cell) {
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
		announceForAccessibility(getContext().getString(
				R.string.lockscreen_access_pattern_cell_added));
		if (mOnPatternListener != null) {
			// Listeners get a copy, which does not change as later cells are added and cannot
			// alter mPattern.
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every touch starts from an empty pattern, reported through onPatternCleared before
			// any cell is added.
			resetPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			announceForAccessibility(getContext().getString(
					R.string.lockscreen_access_pattern_cleared));
			// onPatternStart fires here only when the touch lands on a cell; otherwise moveTo
			// starts the pattern at the first cell reached.
			if (checkForNewHit(x, y) != null) {
				startPattern();
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Batched historical samples are handled in order, so a fast stroke still hits the
			// cells it crossed between events.
			for (int i = 0; i < event.getHistorySize(); i++) {
				moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			moveTo(x, y);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// A gesture that never reached a cell reports nothing. After release the pattern stays
			// drawn until clearPattern or the next touch.
			if (!mPattern.isEmpty()) {
				mPatternInProgress = false;
				announceForAccessibility(getContext().getString(
						R.string.lockscreen_access_pattern_detected));
				if (mOnPatternListener != null) {
					mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Cancel drops the pattern and reports it as cleared, not detected.
			mPatternInProgress = false;
			resetPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		}
		// Other actions are not consumed.
		return false;
	}

	private void moveTo(float x, float y) {
		int before = mPattern.size();
		checkForNewHit(x, y);
		// Starts the pattern when a move adds the first cell of a gesture whose ACTION_DOWN hit
		// none.
		if (before == 0 && !mPattern.isEmpty()) {
			startPattern();
		}
		mInProgressX = x;
		mInProgressY = y;
	}

	private void startPattern() {
		mPatternInProgress = true;
		// A new pattern always begins in Correct mode.
		mPatternDisplayMode = DisplayMode.Correct;
		announceForAccessibility(getContext().getString(
				R.string.lockscreen_access_pattern_start));
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternStart();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 隐身模式下不画轨迹，图案错误时仍然画出以便提示
		boolean drawPath = !mInStealthMode || mPatternDisplayMode == DisplayMode.Wrong;
		boolean wrong = mPatternDisplayMode == DisplayMode.Wrong;

		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				Drawable cell = mCellDefault;
				// In stealth mode touched cells look untouched unless the pattern is marked Wrong.
				if (drawPath && mPatternDrawLookup[row][column]) {
					cell = wrong ? mCellWrong : mCellTouched;
				}
				drawCell(canvas, cell, getCenterXForColumn(column), getCenterYForRow(row));
			}
		}

		if (drawPath && !mPattern.isEmpty()) {
			// The line width is 8% of the smaller square side, 7.2 px for 90 px squares.
			mPathPaint.setStrokeWidth(Math.min(mSquareWidth, mSquareHeight) * 0.08f);
			mPathPaint.setColor(wrong ? 0xA0FF3B30 : 0xA03D9BE9);
			mCurrentPath.rewind();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell cell = mPattern.get(i);
				float cx = getCenterXForColumn(cell.column);
				float cy = getCenterYForRow(cell.row);
				if (i == 0) {
					mCurrentPath.moveTo(cx, cy);
				} else {
					mCurrentPath.lineTo(cx, cy);
				}
			}
			// While the finger is down, the path continues from the last cell to the finger.
			if (mPatternInProgress) {
				mCurrentPath.lineTo(mInProgressX, mInProgressY);
			}
			canvas.drawPath(mCurrentPath, mPathPaint);
		}
	}

	/** 每个点画成格子 0.7 倍大小的正方形 */
	private void drawCell(Canvas canvas, Drawable cell, float cx, float cy) {
		// The half size uses the same 0.35 factor as detectCell's hit box, so each drawable spans
		// 70% of the smaller square side.
		int half = (int) (Math.min(mSquareWidth, mSquareHeight) * 0.35f);
		cell.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
		cell.draw(canvas);
	}
}
