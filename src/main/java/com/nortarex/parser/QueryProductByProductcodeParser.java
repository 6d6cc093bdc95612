/*
 * Converts a product-by-code query response into a QueryProductByProductcodeEntity made of three
 * parts read from the top-level object. The "product" object is copied field by field into a
 * ProductEntity, then "resultMsg" supplies the status, and the "storelist" array is mapped to
 * StorelistEntity items. The parts are read in that order, so a failure in the product block stops
 * parsing before the status is read. The class argument is not used.
 */
package com.nortarex.parser;

import com.nortarex.entity.ProductEntity;
import com.nortarex.entity.QueryProductByProductcodeEntity;
import com.nortarex.entity.ReturnStateEntity;
import com.nortarex.entity.StorelistEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按照产品编码查询产品信息
 * 
 */
public class QueryProductByProductcodeParser implements ObjectParser {

	@Override
	public Object parse(String jsonstr, Class<?> _class) throws Exception {
		List<StorelistEntity> all = new ArrayList<StorelistEntity>();
		QueryProductByProductcodeEntity qProductcodeEntity = new QueryProductByProductcodeEntity();
		JSONObject Jobject = new JSONObject(jsonstr);
		ProductEntity product = new ProductEntity();
		// Every product field is read with getString, so each of these keys must be present, and
		// one absent key throws with no entity returned. Values are kept as strings, including
		// price, deposit and orderno, which leaves any numeric conversion to the caller.
		JSONObject jProduct = Jobject.getJSONObject("product");
		product.operatorcode = jProduct.getString("operatorcode");
		product.customerprops = jProduct.getString("customerprops");
		product.productcode = jProduct.getString("productcode");
		product.comboflag = jProduct.getString("comboflag");
		product.price = jProduct.getString("price");
		product.producttypecode = jProduct.getString("producttypecode");
		product.borderlineflag = jProduct.getString("borderlineflag");
		product.producttypecodename = jProduct.getString("producttypecodename");
		product.productname = jProduct.getString("productname");
		product.renewinfo = jProduct.getString("renewinfo");
		product.newopeninfo = jProduct.getString("newopeninfo");
		product.accesstype = jProduct.getString("accesstype");
		product.newfeeinfo = jProduct.getString("newfeeinfo");
		product.preferinfo = jProduct.getString("preferinfo");
		product.productintro = jProduct.getString("productintro");
		product.flow = jProduct.getString("flow");
		product.imageurl = jProduct.getString("imageurl");
		product.acctitemtypeid = jProduct.getString("acctitemtypeid");
		product.amountvalue = jProduct.getString("amountvalue");
		product.baseproductflag = jProduct.getString("baseproductflag");
		product.borderlineflagname = jProduct.getString("borderlineflagname");
		product.businesstype = jProduct.getString("businesstype");
		product.defaultorderflag = jProduct.getString("defaultorderflag");
		product.deposit = jProduct.getString("deposit");
		product.fbprice = jProduct.getString("fbprice");
		product.feeunit = jProduct.getString("feeunit");
		product.feeunitname = jProduct.getString("feeunitname");
		product.keyvalue = jProduct.getString("keyvalue");
		product.orderno = jProduct.getString("orderno");
		product.packageflag = jProduct.getString("packageflag");
		product.productprice = jProduct.getString("productprice");
		product.productprops = jProduct.getString("productprops");
		product.spcode = jProduct.getString("spcode");
		product.isinfo = jProduct.getString("isinfo");
		product.isvalid = jProduct.getString("isvalid");
		product.istime = jProduct.getString("istime");
		product.status = jProduct.getString("status");
		qProductcodeEntity.product = product;

		ReturnStateEntity resultMsg = new ReturnStateEntity();
		// resultMsg is looked up once per field; both lookups hit the same object, so it must
		// exist and hold both keys.
		resultMsg.message = Jobject.getJSONObject("resultMsg").getString(
				"message");
		resultMsg.returnCore = Jobject.getJSONObject("resultMsg").getString(
				"returnCore");
		qProductcodeEntity.resultMsg = resultMsg;
		JSONArray storeArray = Jobject.getJSONArray("storelist");
		// Stores keep the array order. An empty storelist yields an empty list, while a missing
		// one throws.
		for (int i = 0; i < storeArray.length(); i++) {
			JSONObject storeObject = storeArray.getJSONObject(i);
			StorelistEntity store = new StorelistEntity();
			// All eight store keys are required strings, and one missing key in any element aborts
			// the whole parse.
			store.customerrulename = storeObject.getString("customerrulename");
			store.forerulecode = storeObject.getString("forerulecode");
			store.forerulename = storeObject.getString("forerulename");
			store.foreruleprice = storeObject.getString("foreruleprice");
			store.isvalid = storeObject.getString("isvalid");
			store.productcode = storeObject.getString("productcode");
			store.sbyj = storeObject.getString("sbyj");
			store.tsf = storeObject.getString("tsf");
			all.add(store);
		}
		qProductcodeEntity.storelist = all;
		return qProductcodeEntity;
	}
}
