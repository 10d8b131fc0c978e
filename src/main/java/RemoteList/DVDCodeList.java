/*
 * Holds DVD player remote code numbers per maker, and turns one maker's row into list rows for
 * display. Each row of DvdCodeTable is a maker label followed by three-digit code strings. Rows
 * follow the order of DVDManTable in DVDManList, with identical labels. GetDVDCodeList works like
 * the set-top box version but prefixes each code with "1".
 */
package RemoteList;

import com.velvitix.gd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DVDCodeList {
	/**
	 * Has 40 rows, index 0 to 39. One code can belong to several makers (for example "069" in the
	 * Philips, TOSHIBA and Hisense rows) and can repeat within a row, as "082" does for nintaus;
	 * each copy becomes its own list item.
	 */
	public String[][] DvdCodeTable = new String[][] {
			{ "TCL(TCL)", "000", "015", "039", "054", "055", "186", "306" },
			{ "新科(shinco)", "001", "010", "179" },
			{ "万利达(malata)", "002", "009", "023", "024", "073", "099", "164", "297" },
			{ "金正(nintaus)", "003", "035", "071", "079", "080", "082", "082", "090", "093", "190", "312" },
			{ "先科(sast)", "011", "020", "038", "059", "060", "076", "168", "198" },
			{ "奇声(QiSheng)", "005", "037", "092", "173", "288", "302", "313", "318" },
			{ "飞利浦(Philips)", "012", "069", "203", "321", "323" },
			{ "步步高(BBK)", "018", "021", "027", "028", "033", "048", "078", "091", "172", "199" },
			{ "创维(Skyworth)", "018", "022", "025", "026", "032", "034", "058", "096", "097", "174", "175", "185", "187", "294", "299", "305", "311", "324" },
			{ "海尔(Haier)", "098", "099", "100" },
			{ "大宇(DaWood)", "086", "087", "223", "224", "225", "226", "227", "228", "279", "286", "315" },
			{ "现代(HYUNDAI)", "085" },
			{ "三星(SAMSUNG)", "004", "006", "017", "049", "177", "201", "254", "278" },
			{ "雅佳(AKAI)", "006", "130" },
			{ "东芝(TOSHIBA)", "041", "069", "102", "262" },
			{ "日立(HITACHI)", "017", "100" },
			{ "长虹(ChangHong)", "054", "194", "195" },
			{ "夏普(Sharp)", "136", "257", "258" },
			{ "爱华(AiHua)", "126", "202", "217" },
			{ "索尼(SONY)", "040", "042", "215", "273" },
			{ "经纬(JingWei)", "011" },
			{ "山水(ShangShui)", "013", "046" },
			{ "松下(Panasonic)", "014", "134", "283" },
			{ "先锋(Pioneer)", "044", "135", "252" },
			{ "三菱(MITSUBISHI)", "242" },
			{ "三洋(SANYO)", "255", "256" },
			{ "健伍(KENWOOD)", "075", "127", "235", "236" },
			{ "志高(Chigo)", "108" },
			{ "乐华(ROWA)", "109" },
			{ "上广电(SVA)", "088", "118", "119", "179" },
			{ "夏新(XiaXin)", "138", "164", "182", "193" },
			{ "海信(Hisense)", "069", "192", "304" },
			{ "康佳(KONKA)", "196", "237" },
			{ "狮龙(SAMWIN)", "310" },
			{ "JVC(JVC)", "045", "128", "234" },
			{ "LG(LG)", "008", "103" },
			{ "Victor(Victor)", "047", "084" },
			{ "Yamaha(Yamaha)", "137", "265" },
			{ "Yamakawa(Yamakawa)", "266" },
			{ "ZonDa(ZonDa)", "023" } };
	
	
	/**
	 * Returns the number of cells in row Index, label included; for TCL at 0 this is 8, so 7
	 * codes.
	 */
	public int GetLenth(int Index){
		return DvdCodeTable[Index].length ;
	}
	
	/**
	 * Builds one HashMap per cell in table order: cell 0 keeps the maker label and later cells get
	 * "1" prepended, so row 1 (shinco) yields "新科(shinco)", "1001", "1010", "1179". An
	 * out-of-range Index throws ArrayIndexOutOfBoundsException.
	 */
	public List<HashMap<String, Object>> GetDVDCodeList(int Index){
		
        List<HashMap<String, Object>> priorityList = new ArrayList<HashMap<String, Object>>();
		
		for(int i=0;i<DvdCodeTable[Index].length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("list_priority_img", R.drawable.priority_important);
			if(i==0)
				map.put("list_priority_value", DvdCodeTable[Index][i]);
			else
				map.put("list_priority_value", "1"+DvdCodeTable[Index][i]);
	        priorityList.add(map);
		}
	   return priorityList ; 
		
	}
	
	
}
