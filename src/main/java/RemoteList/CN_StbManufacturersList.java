/*
 * Lists the display names of the regions and makers whose set-top box codes are held in
 * CN_StbCodesList, in the same order as its rows, so one position indexes both tables.
 */
package RemoteList;

public class CN_StbManufacturersList {

	/**
	 * Holds 53 entries, positions 0 to 52; the YinHe entry ends with a tab character inside the
	 * string.
	 */
	public String[] Cn_StbMenufactureList = new String[]{ "山西(ShanXi)",
		"河北(HeBei)",
		"内蒙古(NeiMengGu)", "湖北(HuBei)",
		"河南(HeNan)", "湖南(HuNan)", "黑龙江(HeiLongJiang)",
		"四川(SiChuang)", "上海(ShangHai)", "云南(YunNan)",

		"辽宁(LiaoNing)", "陕西(ShanXi)", "甘肃(GanSu)",
		"海南(HaiNan)", "新疆(XinJiang)", "吉林(JiLin)",
		"香港(Hong Kong)", "广东(GuangDong)",

		"北京(BeiJing)",
		"江苏(JiangSu)", "福建(FuJian)", "重庆(ChongQin)", "天津(TianJin)", "浙江(ZheJiang)",

		"广西(GuangXi)", "安徽(AnHui)", "山东(ShanDong)", "江西(JiangXi)", "贵州(GuiZhou)",
		
		"同洲电子(TongZhou)", "华为(HuaWei)","天柏(TianBo)", "长虹(ChangHong)", "九洲(JiuZhou)",
		"大显(DaXian)", "数源(ShuYuan)", "斯达康(SiDaKang)", "银河(YinHe)	", "九联(JiuLian)",
		"佳创(JiaChuang)",
		"创维(ChuangWei)", "厦华(XiaHua)", "聚友网络(JYWL)", "东方广视(DFWS)",
		"松下(SongXia)", "上广电(SGD)", "北广(BeiGuang)", "全景(QuanJing)",
		"成都康特(CDKT)", "航科(HangKe)", "力合(LiHe)", "百胜(BaiSheng)","MATRIX(MATRIX)",};
	
}
