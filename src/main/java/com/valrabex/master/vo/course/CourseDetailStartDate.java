/*
 * One course-date range from a detail page; start and end stay unparsed strings with plain
 * accessors.
 */
package com.valrabex.master.vo.course;

/**
 * 课程详情中的开课时间段
 */
public class CourseDetailStartDate {

	/**
	 * 开始日期
	 */
	private String start;
	/**
	 * 结束日期
	 */
	private String end;

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}
}
