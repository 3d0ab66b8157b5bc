/*
 * String keys and fixed texts, status strings and small integer option codes. The status strings
 * are the texts that MainEvent tests with equalsIgnoreCase, and statusSuccess equals the default
 * BaseEvent status. Many keys repeat a value under a second name; for example, keyProfileId,
 * keyProfileIdField and keyProfileIdAlt are all profileid, so those names are interchangeable.
 */
package com.quarizo.vcare.constant;

public class Extras {

	// Status values

	public static final String statusSuccess = "SUCCESS";
	public static final String statusFail = "FAIL";
	/**
	 * MainEvent has no helper for NOTREG, so compare it directly against getStatus.
	 */
	public static final String statusNotReg = "NOTREG";
	public static final String statusEnd = "END";
	/**
	 * MainEvent.isInterval and isEnd check INTERVAL and END, and MainEvent.isNotFail still returns
	 * true for both.
	 */
	public static final String statusInterval = "INTERVAL";

	// Keys

	public static final String keyTitleAlt = "title";
	public static final String keyDeviceType = "device_type";
	public static final String keyApiToken = "apitoken";
	public static final String keyApiUid = "apiuid";
	public static final String keyToken = "token";
	public static final String keyName = "name";
	public static final String keyRet = "ret";
	public static final String keyData = "data";
	/**
	 * keyCookie matches the HTTP request header name, and keyPhpSessId matches the default PHP
	 * session cookie name, so the two combine as a header Cookie: PHPSESSID=value.
	 */
	public final static String keyCookie = "Cookie";
	public final static String keyPhpSessId = "PHPSESSID";
	public static final String keyShareContent = "share_content";
	/** Comment tabs: 0-2 for temperature reports, 3-5 for ECG reports (see ParseUtils.SURVEY_QUESTIONS). */
	public static final String[] eventLabels = {"用药", "物理降温", "其他", "症状", "用药", "作息"};
	public static final String keyUrl = "url";
	public static final String keyShowDoctor = "show_doctor";
	public static final String keyObject = "object";
	public static final String keyMobile = "mobile";
	public static final String keyPwd = "pwd";
	public static final String keyRegisterInfo = "register_info";
	public static final String keyCaptcha = "captcha";
	public static final String keyCode = "code";
	public static final String keyUser = "user";
	public static final String keyNewPwd = "newpwd";

	public static final String keyReqCode = "req_code";
	public static final String keyNeedShow = "needshow";
	public static final String keyDocType = "doc_type";
	public static final String keyPage = "page";
	public static final String keyPageSize = "pagesize";
	public static final String keyProfileId = "profileid";
	public static final String keyProfileIds = "profileids";
	public static final String keyReportId = "reportid";
	public static final String keyReportIds = "reportids";
	public static final String keyContent = "content";
	public static final String keySn = "sn";
	public static final String keyType = "type";
	public static final String keyDeviceId = "deviceid";
	public static final String keyAppCreated = "appCreated";
	public static final String keyAppUid = "appUid";

	public final static int appStateFirst = 1;
	public final static int appStateSecond = 2;

	public static final String keyKillAll = "killall";
	public static final String keyDate = "date";
	public static final String keyHeight = "height";
	public static final String keyWeight = "weight";

	/**
	 * Height and weight share the bounds 1 and 300, and their defaults of 170 and 60 lie inside
	 * them.
	 */
	public final static int heightDefault = 170;
	public final static int heightMin = 1;
	public final static int heightMax = 300;
	public final static int weightDefault = 60;
	public final static int weightMin = 1;
	public final static int weightMax = 300;

	public static final String keyShareId = "shareid";
	public static final String keyPot = "pot";

	// Profile fields

	public static final String keyProfileIdField = "profileid";
	/**
	 * Same text as keyTitleAlt.
	 */
	public static final String keyTitle = "title";
	public static final String keyRealName = "realname";
	public static final String keyGender = "gender";
	public static final String keyBirthday = "birthday";
	/**
	 * keyHeightAlt and keyWeightAlt repeat keyHeight and keyWeight, and keyMemoAlt repeats
	 * keyMemo.
	 */
	public static final String keyHeightAlt = "height";
	public static final String keyWeightAlt = "weight";
	public static final String keyHistory = "history";
	public static final String keyHypersusceptibility = "hypersusceptibility";
	public static final String keyMemoAlt = "memo";

	/**
	 * Yes/no pairs use 1 for yes and 0 for no. The level, stage and filter groups count upward,
	 * and stageStart and filterAll are both 0.
	 */
	public final static int optionNo = 0;
	public final static int optionYes = 1;
	public final static int checkedYes = 1;
	public final static int checkedNo = 0;
	public final static int levelLow = 1;
	public final static int levelHigh = 2;
	public final static int stageStart = 0;
	public final static int stageFirst = 1;
	public final static int stageSecond = 2;
	public final static int stageThird = 3;
	public final static int filterAll = 0;
	public final static int filterFirst = 1;
	public final static int filterSecond = 2;

	public static final String keyAddress = "address";
	public static final String keyBtAddress = "btaddress";
	/**
	 * Repeats keyDeviceId, just as keyProfileIdAlt, keyTypeAlt and keyReportIdAlt repeat earlier
	 * values, so either name reads the same entry.
	 */
	public static final String keyDeviceIdAlt = "deviceid";
	public static final String keyProfileIdAlt = "profileid";
	public static final String keyFilePath = "filepath";
	public static final String keyTypeAlt = "type";
	public static final String keyStartTime = "starttime";
	public static final String keyEndTime = "endtime";
	public static final String keyConfig = "config";
	public static final String keyReportIdAlt = "reportid";

	/**
	 * 反馈分组名
	 */
	public final static String[] eventContentText = { "服用药物", "物理降温", "其他事件", "当前感受", "用药情况", "生活状况" };

	// Measurement items

	public final static int measureTemperature = 1;
	/**
	 * Values 1 and 2 equal DataConsts.typeTemperature and typeHeartRate, and 3 equals
	 * DataConsts.typeThird; 4 to 6 have no DataConsts counterpart.
	 */
	public final static int measureHeartRate = 2;
	public final static int measureBodyComposition = 3;
	public final static int measureEcg = 4;
	public final static int measureStep = 5;
	public final static int measureHeight = 6;

	public static final String keyClear = "clear";
	public static final String keyId = "id";
	public static final String keyDoctorId = "doctorid";
	public static final String keyMemo = "memo";
	public static final String keyRpt = "rpt";
	public static final String keyPrf = "prf";
	public static final String keyPrfNew = "prf_new";
	public static final String keyDvc = "dvc";
	public static final String keyOnlyShare = "onlyshare";

	/**
	 * Follows the same 1/0 convention as optionYes and optionNo.
	 */
	public final static int onlyShareYes = 1;
	public final static int onlyShareNo = 0;

	public static final String keyCreated = "created";
	public static final String keyShowShare = "show_share";
	public static final String keyShowText = "show_text";
	public static final String keyIsDefault = "isdefault";
	public static final String keyEvent = "event";
	public static final String keyProd = "prod";
	/**
	 * DataConsts.isInvalidPacket spells this charset in lower case, which Java also accepts,
	 * because charset names ignore case.
	 */
	public static final String charsetUtf8 = "UTF-8";
	public static final String keyOffset = "offset";
	public static final String keyTimes = "times";
	public static final String keyCreator = "creator";
	public static final String keyUMToken = "umtoken";
	public static final String keyPushTab = "push_tab";

	public final static int pushTabFirst = 0;
	public final static int pushTabSecond = 1;
	public final static int pushTabThird = 2;

	public static final String keyPushMsg = "push_msg";
	public static final String keyPrfEdit = "prf_edit";
	public static final String keyPrfEditHeight = "prf_edit_height";
	public static final String keyNegative = "negative";
	public static final String keyExtra = "extra";
	public static final String keyPositive = "positive";
	public static final String keyHint = "hint";
	public static final String keyInputType = "inputtype";

}
