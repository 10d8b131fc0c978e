/*
 * Holds set-top box remote code numbers grouped by region or maker, and turns one group into list
 * rows for display. Each row of ChinaStbCodesList starts with a label followed by three-digit code
 * strings. Its row order matches Cn_StbMenufactureList in CN_StbManufacturersList, but many labels
 * here carry a trailing space, so the two line up by position rather than by equal text.
 * GetStbCodeList builds one map per cell and marks code cells with a leading "2".
 */
package RemoteList;

import com.velvitix.gd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CN_StbCodesList {

	/**
	 * Rows have different lengths, each with at least two cells. A code can appear in several rows
	 * and more than once in one row (for example "120" twice in the YunNan row), and
	 * GetStbCodeList keeps every copy.
	 */
	public String[][] ChinaStbCodesList = new String[][] { { "山西(ShanXi)", "095", "096", "097", "098", "124", "070", "177" },
		{ "河北(HeBei) ", "140", "127", "150", "151", "197", "199" },
		{ "内蒙古(NeiMengGu) ", "122", "160" },
		{ "湖北(HuBei) ", "176", "162", "200", "201", "202", "203", "204", "190", "191", "192" },
		{ "河南(HeNan) ", "136", "137", "138", "147", "185", "163", "166", "069", "071", "182" }, { "湖南(HuNan) ", "114" },
		{ "黑龙江(HeiLongJiang) ", "109", "111", "126", "128", "188", "129", "152", "159", "161", "184", "013" }, { "四川(SiChuang) ", "016" },
		{ "上海(ShangHai) ", "004" }, { "云南(YunNan) ", "116", "120", "183", "120", "110", "146", "089" },
		{ "辽宁(LiaoNing) ", "100", "135", "141", "142", "144", "145", "158", "168", "139", "195", "095", "052" },
		{ "陕西(ShanXi) ", "103", "194", "129", "193", "030", "031", "032", "093", "027", "028", "029" }, { "甘肃(GanSu) ", "119", "186", "189", "180" },
		{ "海南(HaiNan) ", "132" }, { "新疆(XinJiang) ", "181", "043" }, { "吉林(JiLin) ", "133" }, { "香港(Hong Kong) ", "017", "018", "090" },
		{ "广东(GuangDong) ", "001", "060", "102", "000", "049", "113", "167", "196", "014", "125", "104", "106", "081", "112", "113", "118", "112", "134",
			"014", "019", "088" }, { "北京(BeiJing) ", "115", "091" },
		{ "江苏(JiangSu) ", "048", "164", "169", "130", "022", "123", "019", "020", "169" },

		{ "福建(FuJian) ", "101", "170", "171", "172", "173", "174", "175", "040", "041", "015" },
		{ "重庆(ChongQin) ", "107", "108", "023", "025" }, { "天津(TianJin) ", "012", "156", "026", "157" },
		{ "浙江(ZheJiang) ", "166", "155", "198", "143", "046", "047", "035", "036", "019", "056", "057", "044", "042", "011", "043", "016" },

		{ "广西(GuangXi) ", "120", "128", "205" }, { "安徽(AnHui) ", "179" }, { "山东(ShanDong) ", "008", "009", "105", "005", "053", "121", "125", "153", "005",
			"047", "053", "154", "124", "165", "052", "006", "178", "010", "045", "007" }, { "江西(JiangXi) ", "187" },
		{ "贵州(GuiZhou) ", "068", "136", "185", "140", "117", "068" },
		{ "同洲电子(TongZhou) ", "033", "034", "038" },
		{ "华为(HuaWei) ", "058", "059", "079" }, { "天柏(TianBo) ", "046", "073" }, { "长虹(ChangHong) ", "075", "176" }, { "九洲(JiuZhou) ", "062", "095", "099" },
		{ "大显(DaXian) ", "043", "051" }, { "数源(ShuYuan) ", "043" }, { "斯达康(SiDaKang) ", "065", "066" }, { "银河(YinHe) ", "077" }, { "九联(JiuLian) ", "077", "078" },
		{ "佳创(JiaChuang) ", "063" }, { "创维(ChuangWei) ", "096", "154" }, { "厦华(XiaHua) ", "067", "072" }, { "聚友网络(JYWL) ", "064" },
		{ "东方广视(DFWS) ", "083" }, { "松下(SongXia) ", "054" },
		{ "上广电(SGD) ", "063" },
		{ "北广(BeiGuang) ", "076" }, { "全景(QuanJing) ", "063" }, { "成都康特(CDKT) ", "081" }, { "航科(HangKe) ", "084" }, { "力合(LiHe) ", "086" },
		{ "百胜(BaiSheng) ", "087" }, { "MATRIX(MATRIX) ", "092" } };

	
	
	/**
	 * Returns the cell count of the row with the label included, so the number of codes is one
	 * less. An Index outside 0 to 52 throws ArrayIndexOutOfBoundsException.
	 */
	public int GetLenth(int Index){
		return ChinaStbCodesList[Index].length ;
	}
	

	/**
	 * Returns one HashMap per cell of row Index, in table order, each holding the same drawable
	 * under "list_priority_img". The list has GetLenth(Index) entries, and the value under
	 * "list_priority_value" is the label for cell 0 and "2" plus the code otherwise, so in row 0
	 * the code "095" becomes "2095".
	 */
	public List<HashMap<String, Object>> GetStbCodeList(int Index){
		
       List<HashMap<String, Object>> priorityList = new ArrayList<HashMap<String, Object>>();
		
		for(int i=0;i<ChinaStbCodesList[Index].length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list_priority_img", R.drawable.priority_important);
			// Only cell 0 is the label, and it is stored unchanged; the "2" prefix on codes
			// differs from the "1" used by DVDCodeList.
			if(i==0)
			   map.put("list_priority_value", ChinaStbCodesList[Index][i]);
			else
			   map.put("list_priority_value", "2"+ChinaStbCodesList[Index][i]);
	        priorityList.add(map);
		}
	   return priorityList ; 
	}
}
