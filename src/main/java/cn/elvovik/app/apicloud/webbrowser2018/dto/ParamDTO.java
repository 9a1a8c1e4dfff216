/*
 * Carries the open method's title bar, progress bar and day-or-night settings to BrowserActivity2
 * inside the launching Intent, which is why it is Serializable. BrowserActivity2.load reads it
 * back: the colour strings go to Color.parseColor and the height is scaled by screen density.
 */
package cn.elvovik.app.apicloud.webbrowser2018.dto;

import java.io.Serializable;

/**
 * open方法的参数：标题栏、进度条、日间或夜间
 */
public class ParamDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean titleBarVisible;
	private String bg;
	private String textColor;
	/**
	 * BrowserActivity2 applies progressHeight only when this is non-null, so a null colour leaves
	 * the height unused as well.
	 */
	private String progressColor;
	/**
	 * In dp; BrowserActivity2 multiplies it by the screen density.
	 */
	private int progressHeight;
	/**
	 * Passed to the web view's setDayOrNight; false gives night mode, as the open test shows.
	 */
	private boolean dayOrNight;

	public boolean isTitleBarVisible() {
		return titleBarVisible;
	}

	public void setTitleBarVisible(boolean titleBarVisible) {
		this.titleBarVisible = titleBarVisible;
	}

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getProgressColor() {
		return progressColor;
	}

	public void setProgressColor(String progressColor) {
		this.progressColor = progressColor;
	}

	public int getProgressHeight() {
		return progressHeight;
	}

	public void setProgressHeight(int progressHeight) {
		this.progressHeight = progressHeight;
	}

	public boolean isDayOrNight() {
		return dayOrNight;
	}

	public void setDayOrNight(boolean dayOrNight) {
		this.dayOrNight = dayOrNight;
	}
}
