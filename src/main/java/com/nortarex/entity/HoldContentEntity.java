/*
 * Static holding area for a single in-progress customer form: business and tariff choices,
 * existing-customer identity and contact data, new-customer address parts and bank details. Every
 * field is static, so the whole process shares one copy and any screen sees values written by
 * another. Getters and setters read and write the fields directly. removeHoldContent puts
 * everything back to its initial value. isInit reports whether any of six existing-customer
 * contact fields holds text.
 */
package com.nortarex.entity;

/**
 * 缓存家庭信息
 *
 */
public class HoldContentEntity {
	//业务类型名称
	public static String gift_id ="";
	//按钮终端类型保存
	public static String gift_zhongduan = "";
	//保存礼品业务类型名称
	public static String productnames_gift = "";
	//普通业务类型名称
	public static String productnames = "";
	//资费点击按钮类型保存
	public static String radiobut = "";
	//保存资费规则编码
	public static String forerulecode = "";
	//手机号码
	public static String productcode = "";
	
	//判断是否新老客户
	public static String new_one = "";
	//老客户姓名
	public static String name = "";
	//老客户证件类型
	public static int papertype_sp = 0;
	//老客户证件号码
	public static String peoplecard_code = "";
	//老客户服务号码
	public static String id = "";	
	//老客户账户信息
	public static String linkman = "";	
	//老客户经办人手机号码
	public static String phone = "";	
	//老客户经办人固定电话	
	public static String home_phone = "";	
	//老客户经办人邮箱
	public static String email = "";
	//老客户经办人证件类型选中
	public static int area_code_sp = 0;
	//老客户证件两位代码
	public static int link_area_code_sp = 0;
	//老客户客户地址
	public static String show_address = "";
	//老客户邮寄地址
	public static String link_show_address = "";
	
	//新客户小区名称
	public static String new_address_dong = "";
	//新客户安装地址小区名称
	public static String new_address_danyuan = "";
	//新客户归属区县
	public static String new_address_shi = "";
	//新客户邮寄地址小区名称
	public static String new_address_dong1 = "";
	//新客户邮寄地址楼栋
	public static String new_address_danyuan1 = "";
	//新客户邮寄地址区县
	public static String new_address_shi1 = "";
	
	//新客户邮寄地址是否是默认安装地址
	public static boolean isChecked = false;
	//保存客户新增信息
	//新增宽带客户姓名
	public static String customername = "";
	//开户银行
	public static String account_number = "";
	//再次输入开户银行
	public static String account_number_copy = "";
	//银行类型
	public static int spinner_yinhang = 0;
	//银行名称
	public static String bank_name = "";
	//银行代码
	public static String bank_code = "";
	//XIAOQU_CODE
	public static String xiaoqu_code = "";
	
	//地址
	public static String link_address="";
	/**
	 * adress and link_address are separate fields, set and read independently; removeHoldContent
	 * clears both.
	 */
	public static String adress="";
	 
	public static String getGift_id() {
		return gift_id;
	}
	public static void setGift_id(String gift_id) {
		// The assignment goes through the class name because the parameter shadows the static
		// field; an unqualified gift_id = gift_id would only assign the parameter to itself. Every
		// setter below uses the same pattern.
		HoldContentEntity.gift_id = gift_id;
	}
	public static String getGift_zhongduan() {
		return gift_zhongduan;
	}
	public static void setGift_zhongduan(String gift_zhongduan) {
		HoldContentEntity.gift_zhongduan = gift_zhongduan;
	}
	public static String getProductnames_gift() {
		return productnames_gift;
	}
	public static void setProductnames_gift(String productnames_gift) {
		HoldContentEntity.productnames_gift = productnames_gift;
	}
	public static String getProductnames() {
		return productnames;
	}
	public static void setProductnames(String productnames) {
		HoldContentEntity.productnames = productnames;
	}
	public static String getRadiobut() {
		return radiobut;
	}
	public static void setRadiobut(String radiobut) {
		HoldContentEntity.radiobut = radiobut;
	}
	public static String getForerulecode() {
		return forerulecode;
	}
	public static void setForerulecode(String forerulecode) {
		HoldContentEntity.forerulecode = forerulecode;
	}
	public static String getProductcode() {
		return productcode;
	}
	public static void setProductcode(String productcode) {
		HoldContentEntity.productcode = productcode;
	}
	/**
	 * new_one is kept as free text, not a boolean; this class attaches no meaning to particular
	 * values and resets it to "".
	 */
	public static String getNew_one() {
		return new_one;
	}
	public static void setNew_one(String new_one) {
		HoldContentEntity.new_one = new_one;
	}
	/**
	 * name is one of the six fields isInit inspects, so setting it to any non-empty string makes
	 * isInit return true.
	 */
	public static String getName() {
		return name;
	}
	public static void setName(String name) {
		HoldContentEntity.name = name;
	}
	/**
	 * int fields such as papertype_sp start at 0 and return to 0 in removeHoldContent, so 0 is
	 * both the default and the cleared state.
	 */
	public static int getPapertype_sp() {
		return papertype_sp;
	}
	public static void setPapertype_sp(int papertype_sp) {
		HoldContentEntity.papertype_sp = papertype_sp;
	}
	public static String getPeoplecard_code() {
		return peoplecard_code;
	}
	public static void setPeoplecard_code(String peoplecard_code) {
		HoldContentEntity.peoplecard_code = peoplecard_code;
	}
	/**
	 * id, like name, linkman, phone, home_phone and email, feeds isInit; a null passed here makes
	 * isInit throw when it reaches this field.
	 */
	public static String getId() {
		return id;
	}
	public static void setId(String id) {
		HoldContentEntity.id = id;
	}
	public static String getLinkman() {
		return linkman;
	}
	public static void setLinkman(String linkman) {
		HoldContentEntity.linkman = linkman;
	}
	public static String getPhone() {
		return phone;
	}
	public static void setPhone(String phone) {
		HoldContentEntity.phone = phone;
	}
	public static String getHome_phone() {
		return home_phone;
	}
	public static void setHome_phone(String home_phone) {
		HoldContentEntity.home_phone = home_phone;
	}
	public static String getEmail() {
		return email;
	}
	public static void setEmail(String email) {
		HoldContentEntity.email = email;
	}
	public static int getArea_code_sp() {
		return area_code_sp;
	}
	public static void setArea_code_sp(int area_code_sp) {
		HoldContentEntity.area_code_sp = area_code_sp;
	}
	public static int getLink_area_code_sp() {
		return link_area_code_sp;
	}
	public static void setLink_area_code_sp(int link_area_code_sp) {
		HoldContentEntity.link_area_code_sp = link_area_code_sp;
	}
	public static String getShow_address() {
		return show_address;
	}
	public static void setShow_address(String show_address) {
		HoldContentEntity.show_address = show_address;
	}
	public static String getLink_show_address() {
		return link_show_address;
	}
	public static void setLink_show_address(String link_show_address) {
		HoldContentEntity.link_show_address = link_show_address;
	}
	public static String getNew_address_dong() {
		return new_address_dong;
	}
	public static void setNew_address_dong(String new_address_dong) {
		HoldContentEntity.new_address_dong = new_address_dong;
	}
	public static String getNew_address_danyuan() {
		return new_address_danyuan;
	}
	public static void setNew_address_danyuan(String new_address_danyuan) {
		HoldContentEntity.new_address_danyuan = new_address_danyuan;
	}
	public static String getNew_address_shi() {
		return new_address_shi;
	}
	public static void setNew_address_shi(String new_address_shi) {
		HoldContentEntity.new_address_shi = new_address_shi;
	}
	public static String getNew_address_dong1() {
		return new_address_dong1;
	}
	public static void setNew_address_dong1(String new_address_dong1) {
		HoldContentEntity.new_address_dong1 = new_address_dong1;
	}
	public static String getNew_address_danyuan1() {
		return new_address_danyuan1;
	}
	public static void setNew_address_danyuan1(String new_address_danyuan1) {
		HoldContentEntity.new_address_danyuan1 = new_address_danyuan1;
	}
	public static String getNew_address_shi1() {
		return new_address_shi1;
	}
	public static void setNew_address_shi1(String new_address_shi1) {
		HoldContentEntity.new_address_shi1 = new_address_shi1;
	}
	/**
	 * Java keeps methods and fields in separate namespaces, so the method can share the name
	 * isChecked with the static boolean it returns.
	 */
	public static boolean isChecked() {
		return isChecked;
	}
	/**
	 * Stores the flag only; nothing in this class copies install-address fields into the
	 * mailing-address fields when it is true.
	 */
	public static void setChecked(boolean isChecked) {
		HoldContentEntity.isChecked = isChecked;
	}
	public static String getCustomername() {
		return customername;
	}
	public static void setCustomername(String customername) {
		HoldContentEntity.customername = customername;
	}
	/**
	 * account_number and account_number_copy are stored independently; this class does no
	 * comparison between them.
	 */
	public static String getAccount_number() {
		return account_number;
	}
	public static void setAccount_number(String account_number) {
		HoldContentEntity.account_number = account_number;
	}
	public static String getAccount_number_copy() {
		return account_number_copy;
	}
	public static void setAccount_number_copy(String account_number_copy) {
		HoldContentEntity.account_number_copy = account_number_copy;
	}
	/**
	 * spinner_yinhang is an int kept separately from bank_name and bank_code; setting one does not
	 * update the others.
	 */
	public static int getSpinner_yinhang() {
		return spinner_yinhang;
	}
	public static void setSpinner_yinhang(int spinner_yinhang) {
		HoldContentEntity.spinner_yinhang = spinner_yinhang;
	}
	public static String getBank_name() {
		return bank_name;
	}
	public static void setBank_name(String bank_name) {
		HoldContentEntity.bank_name = bank_name;
	}
	public static String getBank_code() {
		return bank_code;
	}
	public static void setBank_code(String bank_code) {
		HoldContentEntity.bank_code = bank_code;
	}
	public static String getXiaoqu_code() {
		return xiaoqu_code;
	}
	public static void setXiaoqu_code(String xiaoqu_code) {
		HoldContentEntity.xiaoqu_code = xiaoqu_code;
	}
	public static String getLink_address() {
		return link_address;
	}
	public static void setLink_address(String link_address) {
		HoldContentEntity.link_address = link_address;
	}
	public static String getAdress() {
		return adress;
	}
	public static void setAdress(String adress) {
		HoldContentEntity.adress = adress;
	}
	/**
	 * Resets every field to the same value it was declared with, restoring the state the class had
	 * when first loaded, so isInit returns false afterwards. Callers that read values earlier keep
	 * their own copies. The order of assignments has no effect because no field depends on
	 * another.
	 */
	public static void removeHoldContent (){
		gift_id ="";
		//按钮终端类型保存
		gift_zhongduan = "";
		//保存礼品业务类型名称
		productnames_gift = "";
		//普通业务类型名称
		productnames = "";
		//资费点击按钮类型保存
		radiobut = "";
		//保存资费规则编码
		forerulecode = "";
		//手机号码
		productcode = "";
		
		//判断是否新老客户
		new_one = "";
		//老客户姓名
		name = "";
		//老客户证件类型
		papertype_sp = 0;
		//老客户证件号码
		peoplecard_code = "";
		//老客户服务号码
		id = "";	
		//老客户账户信息
		linkman = "";	
		//老客户经办人手机号码
		phone = "";	
		//老客户经办人固定电话	
		home_phone = "";	
		//老客户经办人邮箱
		email = "";
		//老客户经办人证件类型选中
		area_code_sp = 0;
		//老客户证件两位代码
		link_area_code_sp = 0;
		//老客户客户地址
		show_address = "";
		//老客户邮寄地址
		link_show_address = "";
		
		//新客户小区名称
		new_address_dong = "";
		//新客户安装地址小区名称
		new_address_danyuan = "";
		//新客户归属区县
		new_address_shi = "";
		//新客户邮寄地址小区名称
		new_address_dong1 = "";
		//新客户邮寄地址楼栋
		new_address_danyuan1 = "";
		//新客户邮寄地址区县
		new_address_shi1 = "";
		
		//新客户邮寄地址是否是默认安装地址
		isChecked = false;
		//保存客户新增信息
		//新增宽带客户姓名
		customername = "";
		//开户银行
		account_number = "";
		//再次输入开户银行
		account_number_copy = "";
		//银行类型
		spinner_yinhang = 0;
		//银行名称
		bank_name = "";
		//银行代码
		bank_code = "";
		//XIAOQU_CODE
		xiaoqu_code = "";
		
		//地址
		link_address="";
		
		// This is the last reset; a field added to the class must also be cleared here, or its
		// value survives the reset into the next customer form.
		adress="";
	}
	
	/**
	 * Returns true if at least one of name, id, linkman, phone, home_phone and email differs from
	 * "". Example: after removeHoldContent then setPhone("123"), name and id compare equal to "",
	 * linkman does too, phone does not, so the result is true. Address, bank, tariff and int
	 * fields never affect the result.
	 */
	public static boolean isInit() {
		// Each test calls equals on the field itself, so the fields it reaches must be non-null;
		// the initializers and removeHoldContent keep them so, but a setter given null breaks
		// that. Because || short-circuits, a non-empty name stops evaluation and later nulls are
		// never touched.
		if(!HoldContentEntity.name.equals("") || 
				!HoldContentEntity.id.equals("")||
				!HoldContentEntity.linkman.equals("")||
				!HoldContentEntity.phone.equals("") ||
				!HoldContentEntity.home_phone.equals("")||
				!HoldContentEntity.email.equals("")) {
			return true;
		}else {
			return false;
		}
	}
}
