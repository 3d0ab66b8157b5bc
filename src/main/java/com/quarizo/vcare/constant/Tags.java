/*
 * Fixed tag strings, one for each name. All twelve values are distinct, so a lookup by one tag
 * never matches another.
 */
package com.quarizo.vcare.constant;

/**
 * Define the constants of tags
 */
public class Tags {
    public final static String tagFragRecord = "frag_record";
	public final static String tagDfragHeight = "dfrag_height";
	public final static String tagDfragWeight = "dfrag_weight";
	public final static String tagDfragBirth = "dfrag_birth";
	public final static String tagDfragDoctor = "dfrag_doctor";

    /**
     * Differs from tagFragRecord only by its suffix, so a prefix match on frag_record would catch
     * both.
     */
    public final static String tagFragRecordOther = "frag_record_other";

	public final static String tagVolley = "volley";
	
	public final static String tagShare = "share";
	
	public final static String tagVcare = "vcare";

    public final static String tagRptSet = "rpt_set";

    public final static String tagSearchRadar = "search_radar";
	public final static String tagSearchMain = "search_main";
	
}
