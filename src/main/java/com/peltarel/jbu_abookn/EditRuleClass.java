package com.peltarel.jbu_abookn;

/** One roll-book edit period of a semester, as the login server sends it (dates as yyyyMMdd). */
public class EditRuleClass {
	final String sugang_semester_num;
	final String current_modify_date_num;
	final String modify_start_date;
	final String modify_end_date;
	final String modify_sugang_start_date;
	final String modify_sugang_end_date;

	public EditRuleClass(String sugang_semester_num, String current_modify_date_num, String modify_start_date,
			String modify_end_date, String modify_sugang_start_date, String modify_sugang_end_date) {
		this.sugang_semester_num=sugang_semester_num;
		this.current_modify_date_num=current_modify_date_num;
		this.modify_start_date=modify_start_date;
		this.modify_end_date=modify_end_date;
		this.modify_sugang_start_date=modify_sugang_start_date;
		this.modify_sugang_end_date=modify_sugang_end_date;
	}
}
