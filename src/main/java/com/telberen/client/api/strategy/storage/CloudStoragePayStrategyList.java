/*
 * Fetches the cloud storage purchase catalogue: groups of goods with prices, renewal terms and
 * images, plus a list of accounts. The request carries only the placeholder _nouse, so build
 * always sends the same shape to buildSaasApi under a fixed dotted name. createResponse supplies a
 * Response, whose parseData maps the reply into ResponseData. Nesting runs from groupItems to
 * goodItems, and accounts is a separate flat list.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 更新存储策略购买列表
 * 更新存储策略购买列表
 */
public class CloudStoragePayStrategyList extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Unless _nouse is changed, the body is always {"_nouse":0}.
        return this.buildSaasApi("strategy.storage.CloudStoragePayStrategyList", new Gson().toJson(this.data), "1577497");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * The single int field is always serialised, so the request never goes out as an empty object.
     */
    public static class RequestData {

        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            // A JsonParseException anywhere in the nested catalogue, for example a non-numeric
            // groupId, prints the trace and leaves all of data null.
            Gson g = new Gson();
            try {
                this.data = g.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {

        /**
         * groupItems and accounts both start empty, so a reply missing either still yields an
         * empty list.
         */
        public List<GroupItemsElement> groupItems = new ArrayList<>();

        public List<AccountsElement> accounts = new ArrayList<>();

        public static class AccountsElement {

            public String accountNumber;

            public String accountType;

            public String apiKey;
        }

        /**
         * isActivity is an int, so a group whose key is absent reads as 0, meaning not an activity
         * group. sortVal orders groups in descending order: values 5, 9 and 2 are shown as 9, 5,
         * 2. goodNum 0 means no active goods advert.
         */
        public static class GroupItemsElement {

            public String createTime;
            /**
             * 商品组id
             */
            public int groupId;
            /**
             * 商品组名称
             */
            public String groupName;
            /**
             * 是否活动:1-是，不是将直接为空
             */
            public int isActivity;
            /**
             * 是否存在激活的商品广告，0-不存在
             */
            public int goodNum;
            /**
             * 排序值，排在前面的需要放在前面给用户展示，倒序
             */
            public int sortVal;
            /**
             * 商品值
             */
            public List<GoodItemsElement> goodItems = new ArrayList<>();

            /**
             * Prices are doubles, so a value like 9.99 is not stored exactly and should be rounded
             * when shown with currencySymbol. remainDay uses -1 for permanent, so any "days left"
             * check must handle -1 before comparing against 0. serviceTime counts days.
             */
            public static class GoodItemsElement {
                /**
                 * 自动续费,ON-是，OFF-否
                 */
                public String isAutoRenewal;
                /**
                 * 商品id
                 */
                public int goodId;
                /**
                 * 商品名称
                 */
                public String goodName;
                /**
                 * 商品类型id
                 */
                public String goodTypeId;
                /**
                 * 市场价
                 */
                public double mktPrice;
                /**
                 * 销售价
                 */
                public double salePrice;
                /**
                 * 货币计算单位标识
                 */
                public String currency;
                /**
                 * 货币符号
                 */
                public String currencySymbol;
                /**
                 * 自动续费价格
                 */
                public double autoRenewalPrice;
                /**
                 * 服务周期(天)
                 */
                public int serviceTime;
                /**
                 * 剩余的天数,-1:永久，大于等于0天数
                 */
                public int remainDay;
                /**
                 * 商品描述
                 */
                public String goodDesc;
                /**
                 * 商品图片
                 */
                public String mainImg;
                /**
                 * 标签图片
                 */
                public String labelImg;
            }
        }
    }
}
