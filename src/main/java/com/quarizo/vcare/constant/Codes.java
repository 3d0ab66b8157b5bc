/*
 * Integer event codes, set on BaseEvent and MainEvent instances and compared by receivers to tell
 * events apart. The values are grouped by leading digits: four-digit codes from 1000 to 9001,
 * five-digit codes from 10001 to 90001, and the single codes -1, 11 and 12. The groups are not
 * declared in numeric order. Nothing here enforces uniqueness, so check a new value against every
 * existing one before adding it.
 */
package com.quarizo.vcare.constant;

public class Codes {

	/**
	 * Equal to the initial value of BaseEvent.code, although every BaseEvent constructor
	 * overwrites that field with its own argument.
	 */
	public final static int codeMinusOne = -1;

	/**
	 * In the four-digit codes the leading digit forms the group and the last digit counts within
	 * it, for example 3001 to 3005.
	 */
	public final static int code1000 = 1000;
	public final static int code1001 = 1001;
	public final static int code1002 = 1002;
	public final static int code1003 = 1003;
	public final static int code2001 = 2001;
	public final static int code2002 = 2002;
	public final static int code2003 = 2003;
	public final static int code3001 = 3001;
	public final static int code3002 = 3002;
	public final static int code3003 = 3003;
	public final static int code3004 = 3004;
	public final static int code3005 = 3005;
	public final static int code4001 = 4001;
	public final static int code4002 = 4002;
	public final static int code4003 = 4003;
	public final static int code5001 = 5001;
	public final static int code6001 = 6001;
	public final static int code7001 = 7001;
	public final static int code7002 = 7002;
	public final static int code7003 = 7003;
	public final static int code8001 = 8001;
	public final static int code9001 = 9001;

	/**
	 * All three names hold 10001, so comparing codes cannot tell them apart. A switch may list
	 * only one of them as a case label, because a duplicate case label does not compile.
	 */
	public final static int code10001A = 10001;
	public final static int code10001B = 10001;
	public final static int code10001C = 10001;
	public final static int code10002 = 10002;
	public final static int code10003 = 10003;
	public final static int code10004 = 10004;
	public final static int code10005 = 10005;
	public final static int code10006 = 10006;
	public final static int code10007 = 10007;
	public final static int code10008 = 10008;
	public final static int code10009 = 10009;
	public final static int code10010 = 10010;

	/**
	 * 20001 stands alone here; the related group 21001 to 21003 is declared further down.
	 */
	public final static int code20001 = 20001;

	public final static int code31001 = 31001;
	public final static int code31002 = 31002;
	public final static int code31003 = 31003;
	public final static int code31004 = 31004;
	public final static int code31005 = 31005;
	public final static int code31006 = 31006;
	public final static int code31007 = 31007;
	public final static int code31008 = 31008;
	public final static int code31009 = 31009;
	public final static int code31010 = 31010;
	public final static int code31011 = 31011;

	public final static int code40001 = 40001;
	public final static int code40002 = 40002;
	public final static int code40003 = 40003;
	public final static int code40004 = 40004;
	public final static int code40005 = 40005;
	public final static int code40006 = 40006;
	public final static int code40007 = 40007;

	public final static int code50001 = 50001;
	public final static int code50002 = 50002;
	public final static int code50003 = 50003;
	public final static int code50004 = 50004;

	/**
	 * 80003 to 80009 continue the pair 80001 and 80002, which is declared near the end of the
	 * class.
	 */
	public final static int code80003 = 80003;
	public final static int code80004 = 80004;
	public final static int code80005 = 80005;
	public final static int code80006 = 80006;
	public final static int code80007 = 80007;
	public final static int code80008 = 80008;
	public final static int code80009 = 80009;

	public final static int code90001 = 90001;

	/**
	 * Groups from here on fall between or beside earlier ones in value; for example, 11001 sits
	 * between 10010 and 20001. Scan the whole class before choosing a new number.
	 */
	public final static int code11001 = 11001;
	public final static int code11002 = 11002;
	public final static int code11101 = 11101;
	public final static int code11102 = 11102;

	public final static int code21001 = 21001;
	public final static int code21002 = 21002;
	public final static int code21003 = 21003;

	public final static int code32001 = 32001;
	public final static int code32002 = 32002;
	public final static int code32003 = 32003;
	public final static int code32004 = 32004;
	/**
	 * Text forms of code32002 and code32003. They are separate literals, so changing either int
	 * leaves its string unchanged.
	 */
	public final static String codeText32002 = "32002";
	public final static String codeText32003 = "32003";
	public final static int code33001 = 33001;
	public final static int code33002 = 33002;
	public final static int code33003 = 33003;
	public final static int code33004 = 33004;
	public final static int code33005 = 33005;
	public final static int code33006 = 33006;
	public final static int code33007 = 33007;
	public final static int code33008 = 33008;
	public final static int code33009 = 33009;

	public final static int code34001 = 34001;
	public final static int code34002 = 34002;
	public final static int code34003 = 34003;
	public final static int code34004 = 34004;
	public final static int code34005 = 34005;
	public final static int code34006 = 34006;
	public final static int code34007 = 34007;
	public final static int code34008 = 34008;
	public final static int code34009 = 34009;
	public final static int code34010 = 34010;

	public final static int code35001 = 35001;
	public final static int code36001 = 36001;
	public final static int code37001 = 37001;
	public final static int code38001 = 38001;
	public final static int code38002 = 38002;
	public final static int code38003 = 38003;
	public final static int code38004 = 38004;
	public final static int code39001 = 39001;
	public final static int code39002 = 39002;

	/**
	 * Despite the A suffix, 60001 and 60004 each occur only once in the class.
	 */
	public final static int code60001A = 60001;
	public final static int code60002 = 60002;
	public final static int code60003 = 60003;
	public final static int code60004A = 60004;
	public final static int code60005 = 60005;
	public final static int code60006 = 60006;
	public final static int code60007 = 60007;
	public final static int code60008 = 60008;
	public final static int code60009 = 60009;
	public final static int code60010 = 60010;
	public final static int code60011 = 60011;
	public final static int code60012 = 60012;
	public final static int code60013 = 60013;

	public final static int code70001 = 70001;
	public final static int code70002 = 70002;
	public final static int code70003 = 70003;
	public final static int code70004 = 70004;

	public final static int code80001 = 80001;
	public final static int code80002 = 80002;

	/**
	 * Two-digit codes, declared in descending order outside the grouped ranges.
	 */
	public final static int code12 = 12;
	public final static int code11 = 11;
}
