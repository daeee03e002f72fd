/*
 * Holds operator names in two forms: an array indexed from 0, and a switch that maps an operator
 * code to a display name. A code is the array index shifted left by 9 bits, so index 2 gives 2 <<
 * 9 = 1024 (0x0400), which returns the name for 电信.
 */
package zhs.betalee.ccarea;

/**
 * 运营商名称表，以及按运营商编码查询运营商名称
 */
public final class Operators {

	public final static String[] operatorNames  =  {
		"移动",//0
		"联通",//0x0200
		"电信",//0x0400
		"阿里通信",//0x0600
		"爱施德",
		"分享通信",
		"国美极信",
		"话机世界",
		"话机通信",
		"京东通信",
		"乐语世纪",
		"三五互联",
		"苏宁互联",
		"天音移动",
		"蜗牛移动",
		"虚拟运营商",
		"长江时代",
		"中麦通信",
		"巴士在线",
		"迪信通",
		"华翔联信",
		"朗玛信息",
		"鹏博士",
		"普泰移动",
		"世纪互联",
		"银盛",
		"中兴视通",
	};
	
	//编码为序号左移9位，未知编码返回“未知运营商”
	public static final String getOperatorName(int operatorCode) {
		// Only exact multiples of 512 from 0 up to 29 << 9 = 14848 match a case, so a code such as
		// 513 or 15360 falls to the default. Every returned string starts with a space. Cases 27
		// to 29 return names that the array does not hold, since the array's last index is 26.
		switch(operatorCode) {
		case 0:return " 移动";
		case (1 << 9):return " 联通";
		case (2 << 9):return " 电信";
		case (3 << 9):return " 阿里通信";
		case (4 << 9):return " 爱施德";
		case (5 << 9):return " 分享通信";
		case (6 << 9):return " 国美极信";
		case (7 << 9):return " 话机世界";
		case (8 << 9):return " 话机通信";
		case (9 << 9):return " 京东通信";
		case (10 << 9):return " 乐语世纪";
		case (11 << 9):return " 三五互联";
		case (12 << 9):return " 苏宁互联";
		case (13 << 9):return " 天音移动";
		case (14 << 9):return " 蜗牛移动";
		case (15 << 9):return " 虚拟运营商";
		case (16 << 9):return " 长江时代";
		case (17 << 9):return " 中麦通信";
		case (18 << 9):return " 巴士在线";
		case (19 << 9):return " 迪信通";
		case (20 << 9):return " 华翔联信";
		case (21 << 9):return " 朗玛信息";
		case (22 << 9):return " 鹏博士";
		case (23 << 9):return " 普泰移动";
		case (24 << 9):return " 世纪互联";
		case (25 << 9):return " 银盛";
		case (26 << 9):return " 中兴视通";	
		case (27 << 9):return " 乐语妙more";
		case (28 << 9):return " 远特信时空";
		case (29 << 9):return " 中期移动";
		default:return " 未知运营商";
			
		}
	}
	
}
