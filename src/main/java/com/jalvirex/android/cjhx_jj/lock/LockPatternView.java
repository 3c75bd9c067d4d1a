/*
 * Turns a drag across a 3x3 grid into an ordered list of cells and reports it to an
 * OnPatternListener. onTouchEvent passes every touch point, including batched historical ones, to
 * detectAndAddHit. detectAndAddHit maps the point to a cell with hitCell and appends new cells
 * through addCell. mPattern (order) and mDrawn (membership) are filled by addCell and emptied by
 * clearPattern together, and onDraw paints from them plus the last finger position while a drag is
 * in progress. patternToString and stringToPattern convert a pattern to and from a digit string
 * without a view instance.
 */
package com.jalvirex.android.cjhx_jj.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots; the user draws a gesture by dragging through them. The pattern is the list of
 * dots in drawing order; a dot skipped over in a straight line (e.g. the middle one of a row) is
 * added on the way.
 */
public class LockPatternView extends View {

	private static final int SIZE = 3;

	/** One dot of the grid; two cells are equal when row and column are. */
	public static final class Cell {
		/**
		 * All nine cells are created once here, and of() hands out these shared instances, so
		 * cells from the view or from stringToPattern are the same objects and also compare equal
		 * with ==.
		 */
		private static final Cell[][] CELLS = new Cell[SIZE][SIZE];
		static {
			for (int i = 0; i < SIZE; i++) {
				for (int j = 0; j < SIZE; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		final int row;
		final int column;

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
		 * A row or column outside 0..2 throws IllegalArgumentException rather than returning null,
		 * so stringToPattern fails on bad input.
		 */
		public static Cell of(int row, int column) {
			if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
				throw new IllegalArgumentException("cell (" + row + "," + column + ") is outside the grid");
			}
			return CELLS[row][column];
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
		}

		@Override
		public int hashCode() {
			// Gives 0..8, the same index patternToString writes as a digit, e.g. (2,1) gives 7.
			return row * SIZE + column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		/**
		 * Both callbacks receive a fresh copy of the pattern, so a listener may keep or change it
		 * without affecting the view.
		 */
		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener mOnPatternListener;
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(SIZE * SIZE);
	/**
	 * Indexed [row][column]; gives a constant-time "already used" check and decides which dots
	 * onDraw paints as selected.
	 */
	private final boolean[][] mDrawn = new boolean[SIZE][SIZE];
	private boolean mInputEnabled = true;
	private boolean mPatternInProgress = false;
	/**
	 * Used by onDraw for the loose segment from the last cell to the finger; -1 before any touch.
	 */
	private float mInProgressX = -1, mInProgressY = -1;

	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mDotPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setColor(Color.rgb(0x2b, 0x7c, 0xe9));
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/** The pattern as text: one digit (row * 3 + column) per dot, in drawing order. */
	public static String patternToString(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		// Example: cells (0,0),(1,0),(2,0),(2,1) give "0367"; a null or empty pattern gives "".
		StringBuilder sb = new StringBuilder(pattern.size());
		for (Cell cell : pattern) {
			sb.append((char) ('0' + cell.getRow() * SIZE + cell.getColumn()));
		}
		return sb.toString();
	}

	/** The inverse of patternToString. */
	public static List<Cell> stringToPattern(String string) {
		List<Cell> result = new ArrayList<Cell>();
		if (string == null) {
			return result;
		}
		for (int i = 0; i < string.length(); i++) {
			// Any character other than '0'..'8' makes Cell.of throw: '9' gives row 3, and a
			// character below '0' gives a negative row or column. A null string gives an empty
			// list.
			int index = string.charAt(i) - '0';
			result.add(Cell.of(index / SIZE, index % SIZE));
		}
		return result;
	}

	/**
	 * Does not call the listener; onTouchEvent sends onPatternCleared itself after calling this.
	 */
	public void clearPattern() {
		mPattern.clear();
		for (int i = 0; i < SIZE; i++) {
			for (int j = 0; j < SIZE; j++) {
				mDrawn[i][j] = false;
			}
		}
		mPatternInProgress = false;
		invalidate();
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	public void disableInput() {
		mInputEnabled = false;
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
	}

	private float centerX(int column) {
		return getPaddingLeft() + cellWidth() * (column + 0.5f);
	}

	private float centerY(int row) {
		return getPaddingTop() + cellHeight() * (row + 0.5f);
	}

	/** The dot under (x, y): within 70% of half a cell from its centre; null if none. */
	private Cell hitCell(float x, float y) {
		float w = cellWidth(), h = cellHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		// The cast truncates toward zero, so a point just left of or above the padding still maps
		// to index 0; the distance check below then rejects it because it is far from the dot
		// centre.
		int column = (int) ((x - getPaddingLeft()) / w);
		int row = (int) ((y - getPaddingTop()) / h);
		if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
			return null;
		}
		// Example: 100x100 cells give radius 35; a touch 30 px right of a centre hits, one 40 px
		// away misses, so the gaps between dots select nothing.
		float radius = Math.min(w, h) * 0.35f;
		float dx = x - centerX(column), dy = y - centerY(row);
		if (dx * dx + dy * dy > radius * radius) {
			return null;
		}
		return Cell.of(row, column);
	}

	/** Adds the dot under (x, y) if it is new, with a dot skipped over between it and the last. */
	private void detectAndAddHit(float x, float y) {
		Cell cell = hitCell(x, y);
		// Touches on empty space or on a used dot are ignored, so passing back over a dot never
		// repeats it.
		if (cell == null || mDrawn[cell.row][cell.column]) {
			return;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// A midpoint exists only when each offset is 0 or ±2, e.g. (0,0) to (0,2) adds (0,1)
			// and (0,0) to (2,2) adds (1,1); (0,0) to (2,1) adds nothing extra.
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				Cell between = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!mDrawn[between.row][between.column]) {
					addCell(between);
				}
			}
		}
		addCell(cell);
	}

	private void addCell(Cell cell) {
		mDrawn[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch pass to the parent, and the current pattern stays on
		// screen.
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch starts from an empty pattern. If it lands on a dot,
			// onPatternCellAdded fires before onPatternStart.
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			detectAndAddHit(x, y);
			mPatternInProgress = true;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Historical points are moves batched since the last event; checking them keeps a fast
			// swipe from jumping over a dot.
			for (int i = 0; i < event.getHistorySize(); i++) {
				detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			detectAndAddHit(x, y);
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// The pattern is not cleared, so it stays drawn until the next touch or clearPattern;
			// a touch that hit no dot reports nothing.
			mPatternInProgress = false;
			if (!mPattern.isEmpty() && mOnPatternListener != null) {
				mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Square: the smaller of the two offered sizes.
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		int side = Math.min(w, h);
		// An UNSPECIFIED size carries no limit, so the other dimension is used, e.g. width
		// UNSPECIFIED and height 600 gives 600x600; if both are UNSPECIFIED the height wins.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			side = h;
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			side = w;
		}
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ring radius is 30% of the smaller cell side, inside the 35% hit radius; the ring
		// stroke is an eighth of it and the line a quarter.
		float radius = Math.min(cellWidth(), cellHeight()) * 0.3f;
		mDotPaint.setStrokeWidth(radius / 8);
		mPathPaint.setStrokeWidth(radius / 4);
		if (!mPattern.isEmpty()) {
			mPath.rewind();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell c = mPattern.get(i);
				if (i == 0) {
					mPath.moveTo(centerX(c.column), centerY(c.row));
				} else {
					mPath.lineTo(centerX(c.column), centerY(c.row));
				}
			}
			// The line runs on to the finger only during a drag; after ACTION_UP it ends at the
			// last dot.
			if (mPatternInProgress) {
				mPath.lineTo(mInProgressX, mInProgressY);
			}
			canvas.drawPath(mPath, mPathPaint);
		}
		for (int i = 0; i < SIZE; i++) {
			for (int j = 0; j < SIZE; j++) {
				boolean on = mDrawn[i][j];
				mDotPaint.setColor(on ? Color.rgb(0x2b, 0x7c, 0xe9) : Color.WHITE);
				// Reset each pass because the fill step below changes the style on this shared
				// paint.
				mDotPaint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(centerX(j), centerY(i), radius, mDotPaint);
				if (on) {
					mDotPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerX(j), centerY(i), radius / 3, mDotPaint);
				}
			}
		}
	}
}
