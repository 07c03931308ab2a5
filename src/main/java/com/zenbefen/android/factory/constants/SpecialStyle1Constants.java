/*
 * Names special-topic sections and two action strings; none of the fields is final, so any code
 * can reassign them while running.
 */
package com.zenbefen.android.factory.constants;

public class SpecialStyle1Constants {

	public static String special_curriculum = "special_curriculum";       // 课程
	public static String special_teacher = "special_teacher";       // 老师


	/**
	 * 视频开始播放
	 */
	public static String ACTION_CURRICULUM_VIDEO_PLAY = "curriculum_video_play";
	/**
	 * 切换课程
	 */
	public static String ACTION_CURRICULUM_CHANGE = "curriculum_change";
}
