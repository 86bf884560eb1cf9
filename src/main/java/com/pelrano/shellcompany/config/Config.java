/*
 * Collects the shared constants of the app: service addresses, query fragments that are joined
 * onto them, and many string keys grouped by prefix for values such as listing fields, user data,
 * area and lookup lists, search filters and edit forms. Some entries are marker values that pair
 * with a key, such as the digit strings for index routing and edit modes. Every member is public,
 * static and not final, so code reads them directly and may reassign them, and any change is seen
 * by every reader in the process. Nothing here is computed, so callers build full requests by
 * concatenating these pieces.
 */
package com.pelrano.shellcompany.config;

/**
 * Has no constructor or methods, so each member is reached statically, as in Config.URL.
 */
public class Config {

    /**
     * This lowercase key differs from SP's upper-case LOGIN, and string keys compare
     * case-sensitively, so the two never clash.
     */
    public static String LOGIN_STATE = "login_state";

    /**
     * Ends in ?, so a query string is appended straight after it: URL + "uid=7" gives this base
     * followed by uid=7.
     */
    public static String URL = "http://www.company-exchange.example/Ajax/jiekou.ashx?";
    /**
     * Complete endpoint addresses with no trailing ? or parameters, unlike URL.
     */
    public static String URL_SELL_LIST = "http://www.company-exchange.example/webserver/jiekou.asmx/GetListTransfer";
    public static String URL_BUY_LIST = "http://www.company-exchange.example/webserver/jiekou.asmx/GetListBuy";
    /**
     * The bare site root, with no path.
     */
    public static String URL_KEGONGSI = "http://www.company-exchange.example";
    /**
     * Points at a static .html page rather than a service endpoint, as URL_REGISTER_ABOUT does.
     */
    public static String URL_REGISTER_XIEYI = "http://www.company-exchange.example/serverassociation.html";
    public static String URL_REGISTER_ABOUT = "http://www.company-exchange.example/about_us_wap.html";
    public static String URL_BINGGOUBUYINFOR = "http://company-exchange.example/webserver/jiekou.asmx/GetBuyMaa";
    public static String URL_BINGGOUSELLINFOR = "http://company-exchange.example/webserver/jiekou.asmx/GetSaleMaa";
    /**
     * Ends in uid=, so the user id goes right after it and URL_MYSELLINFOR_TYPE after that: with
     * id 42 the result ends in ?uid=42&&type=transfer. URL_MYBUYINFOR holds the same string, so
     * only the type suffix tells the two requests apart.
     */
    public static String URL_MYSELLINFOR = "http://www.company-exchange.example/Ajax/jiekou.ashx?uid=";
    public static String URL_MYSELLINFOR_TYPE = "&&type=transfer";
    public static String URL_MYBUYINFOR = "http://www.company-exchange.example/Ajax/jiekou.ashx?uid=";
    public static String URL_MYBUYINFOR_TYPE = "&&type=buy";
    /**
     * These are suffixes, not addresses: each starts with &&type= and forms a query only when it
     * is concatenated after a base that already carries a parameter.
     */
    public static String URL_SELL_SEARCH = "&&type=search_transfer";
    public static String URL_BUY_SEARCH = "&&type=search_buy";
    public static String URL_ACCOUNT_NICKNAME = "&&type=modify";
    /**
     * Sell-listing field keys, all prefixed sell_ and distinct from one another. Several values
     * differ from their field names (SELL_URL_IMG is sell_bimg), so look values up through the
     * constants.
     */
    public static String SELL_TITLE = "sell_title";
    public static String SELL_VALUE = "sell_vaule";
    public static String SELL_RANDOM = "sell_random";
    public static String SELL_LOOKCOUNT = "sell_lookcount";
    public static String SELL_ESDATE = "sell_esdate";
    public static String SELL_PLATE = "sell_plate";
    public static String SELL_AREA = "sell_area";
    public static String SELL_RATIO = "sell_ratio";
    public static String SELL_ISORDER = "sell_isorder";
    public static String SELL_REGCAPITAL = "sell_regcapital";
    public static String SELL_MARKETCAP = "sell_marketcap";
    public static String SELL_URL_IMG = "sell_bimg";
    public static String SELL_CURRENCYID = "sell_currencyid";
    public static String SELL_ADDTIME = "sell_addtime";
    public static String SELL_ID = "sell_id";
    public static String SELL_NAME_OPEN = "sell_name_open";
    public static String SELL_BUSINESS = "sell_business";


    /**
     * Buy-listing field keys, prefixed buy_ and distinct. BUY_POSITION's value is buy_postion, so
     * lookups must use the constant rather than a retyped literal.
     */
    public static String BUY_TITLE = "buy_title";
    public static String BUY_PRICE = "buy_price";
    public static String BUY_PCURRENCYID = "buy_pcurrencyid";
    public static String BUY_LOOKCOUNT = "buy_lookcount";
    public static String BUY_AREAID = "buy_areaid";
    public static String BUY_TRADEID = "buy_tradeid";
    public static String BUY_REGYEARID = "buy_regyearid";
    public static String BUY_REGCAPITALID = "buy_regcapitalid";
    public static String BUY_NETASSETS = "buy_netassets";
    public static String BUY_NCURRENCYID = "buy_ncurrencyid";
    public static String BUY_ADDTIME = "buy_addtime";
    public static String BUY_OTHER = "buy_other";
    public static String BUY_POSITION = "buy_postion";


    /**
     * BUY_ALL and SELL_ALL follow the same prefix pattern and collide with none of the field keys
     * above.
     */
    public static String BUY_BTNSTATE = "buy_btnstate";
    public static String BUY_ALL = "buy_all";
    public static String SELL_ALL = "sell_all";

    public static String SELL_FILE_JSON = "sell_json";
    public static String BUY_FILE_JSON = "buy_json";

    /**
     * User and session keys are split by case: USERNAME and TEL are lowercase while SP and
     * USERINFO are upper case, so reading with the wrong case finds nothing.
     */
    public static String USERNAME = "username";
    public static String NICKNAME = "nickname";
    public static String ID = "id";
    public static String SP = "LOGIN";
    public static String USERINFO = "USERINFO";
    public static String USERINFO_JSON = "USERINFO_JSON";
    public static String USERINFO_JSON_STR = "USERINFO_JSON_STR";
    public static String SELLINFO = "SELLINFO";
    public static String SELLINFO_JSON = "SELLINFO_JSON";
    public static String SELLINFO_JSON_NUM = "SELLINFO_JSON_NUM";
    public static String BUYINFO = "BUYINFO";
    public static String BUYINFO_JSON = "BUYINFO_JSON";
    public static String TEL ="tel";
    public static String SESSIONID = "sessionid";
    public static String SUCCESSFUL = "successful";
    /**
     * Book keys follow the SELL_ pattern with a book_ prefix. BOOK_NAME_OPEN's value is
     * book_tansprice, not book_name_open, so keep using the constant.
     */
    public static String BOOK_TITLE = "book_title";
    public static String BOOK_VALUE = "book_vaule";
    public static String BOOK_RANDOM = "book_random";
    public static String BOOK_LOOKCOUNT = "book_lookcount";
    public static String BOOK_ESDATE = "book_esdate";
    public static String BOOK_PLATE = "book_plate";
    public static String BOOK_AREA = "book_area";
    public static String BOOK_RATIO = "book_ratio";
    public static String BOOK_ISORDER = "book_isorder";
    public static String BOOK_REGCAPITAL = "book_regcapital";
    public static String BOOK_MARKETCAP = "book_marketcap";
    public static String BOOK_URL_IMG = "book_bimg";
    public static String BOOK_CURRENCYID = "book_currencyid";
    public static String BOOK_ADDTIME = "book_addtime";
    public static String BOOK_NAME_OPEN = "book_tansprice";
    public static String BOOK_BUSINESS = "book_business";
    public static String BOOK_SUCCEED_STR = "book_succeed_str";
    public static String BOOK_SUCCEED = "book_succeed";

    public static String SELL_INFOR = "sell_infor";
    public static String SELL_INFOR_JSON = "sell_infor_json";

    /**
     * Each area group pairs a base key with _SIZE, _ID and _NAME keys, and AERA_INFOR_Country adds
     * _FAMILY.
     */
    public static String AERA_INFOR = "aera_infor";
    public static String AERA_INFOR_SIZE = "aera_infor_size";
    public static String AERA_INFOR_ID = "aera_infor_id";
    public static String AERA_INFOR_NAME = "aera_infor_name";

    /**
     * This value has a space after the last underscore, and its size key is not this value plus
     * _size. Never derive group keys by concatenation; reference the constants instead.
     */
    public static String AERA_INFOR_CHINA = "aera_infor_ china";
    public static String AERA_INFOR_CHINA_SIZE = "aera_infor_china_size";
    public static String AERA_INFOR_CHINA_ID = "aera_infor_china_id";
    public static String AERA_INFOR_CHINA_NAME = "aera_infor_china_name";

    public static String AERA_INFOR_OTHER = "aera_infor_other";
    public static String AERA_INFOR_OTHER_SIZE = "aera_infor_other_size";
    public static String AERA_INFOR_OTHER_ID = "aera_infor_other_id";
    public static String AERA_INFOR_OTHER_NAME = "aera_infor_other_name";

    /**
     * Country is mixed-case in both the names and the values, so these keys differ from any
     * lowercase spelling.
     */
    public static String AERA_INFOR_Country= "aera_infor_Country";
    public static String AERA_INFOR_Country_SIZE = "aera_infor_Country_size";
    public static String AERA_INFOR_Country_ID = "aera_infor_Country_id";
    public static String AERA_INFOR_Country_NAME = "aera_infor_Country_name";
    public static String AERA_INFOR_Country_FAMILY = "aera_infor_Country_family";

    /**
     * Each lookup list has a base key and a separate size key.
     */
    public static String CURRENCY_INFOR = "currency_infor";
    public static String CURRENCY_INFOR_SIZE= "currency_infor_size";

    public static String TYPE_INFOR = "type_infor";
    /**
     * The size key is spelled tpey, so TYPE_INFOR + "_size" yields type_infor_size, which is a
     * different key; use this constant.
     */
    public static String TYPE_INFOR_SIZE = "tpey_infor_size";

    public static String YEAR_INFOR = "year_infor";
    public static String YEAR_INFOR_SIZE = "year_infor_size";

    public static String REGCAPITAL_INFOR = "regcapital_infor";
    public static String REGCAPITAL_INFOR_SIZE = "regcapital_infor_size";

    public static String TRADE_INFOR = "trade_infor";
    public static String TRADE_INFOR_SIZE = "trade_infor_size";



    /**
     * Edit-side keys prefixed my_infor_ed_. They are distinct from the sell_ and book_ keys, so
     * both sets can be held side by side without overwriting each other.
     */
    public static String MY_INFOR_ED_BIAOZHI = "my_infor_ed_biaozhi";
    public static String MY_INFOR_ED_AERA = "my_infor_ed_aera";
    public static String MY_INFOR_ED_AERAID = "my_infor_ed_aera_id";
    public static String MY_INFOR_ED_TITLE = "my_infor_ed_title";
    public static String MY_INFOR_ED_NAMEOPEN = "my_infor_ed_nameopen";
    public static String MY_INFOR_ED_STACKCODE = "my_infor_ed_stackcode";
    public static String MY_INFOR_ED_TRANSFERPRICE = "my_infor_ed_transferprice";
    public static String MY_INFOR_ED_REGCAPITAL = "my_infor_ed_regcapital";
    public static String MY_INFOR_ED_MARKETCAP = "my_infor_ed_marketcap";
    public static String MY_INFOR_ED_TYPEID = "my_infor_ed_typeid";
    public static String MY_INFOR_ED_ESDATE = "my_infor_ed_esdate";
    public static String MY_INFOR_ED_NAME = "my_infor_ed_name";
    public static String MY_INFOR_ED_ENNAME = "my_infor_ed_enname";
    public static String MY_INFOR_ED_ENNAME_OPEN = "my_infor_ed_enname_open";
    public static String MY_INFOR_ED_NUMBER_OPEN = "my_infor_ed_number_open";
    public static String MY_INFOR_ED_CURRENCYID = "my_infor_ed_currencyid";
    public static String MY_INFOR_ED_NETASSETS = "my_infor_ed_netassets";
    public static String MY_INFOR_ED_PROPORTION = "my_infor_ed_proportion";
    public static String MY_INFOR_ED_BUSINESS = "my_infor_ed_business";
    public static String MY_INFOR_ED_ID = "my_infor_ed_id";

    /**
     * Search filter keys, with buy and sell in parallel: each has an area key, a plate key and a
     * base key.
     */
    public static String SEARCH_BUY_AERA = "search_buy_aera";
    public static String SEARCH_BUY_PLATE = "search_buy_plate";
    public static String SEARCH_BUY = "search_buy";

    public static String SEARCH_SELL_AERA = "search_sell_aera";
    public static String SEARCH_SELL_PLATE = "search_sell_plate";
    public static String SEARCH_SELL = "search_sell";

    /**
     * Buy-edit keys prefixed my_buy_ed_. Several spellings differ from the BUY_ keys (aeraid
     * against buy_areaid), so the two sets cannot be mapped by swapping prefixes.
     */
    public static String MY_BUY_ED_AERAID = "my_buy_ed_aeraid";
    public static String MY_BUY_ED_TRADEID = "my_buy_ed_tradeid";
    public static String MY_BUY_ED_REGYEARID = "my_buy_ed_regyearid";
    public static String MY_BUY_ED_REGCAPITALID = "my_buy_ed_regcapitalid";
    public static String MY_BUY_ED_PCURRENCYID = "my_buy_ed_pcurrencyid";
    public static String MY_BUY_ED_NCURRENCYID = "my_buy_ed_ncurrencyid";
    public static String MY_BUY_ED_OTHER = "my_buy_ed_other";
    public static String MY_BUY_ED_NETASSETS = "my_buy_ed_netassets";
    public static String MY_BUY_ED_PRICE = "my_buy_ed_price";
    public static String MY_BUY_ED_TITLE = "my_buy_ed_title";
    public static String MY_BUY_ED_ID = "my_buy_ed_id";

    /**
     * A key and the marker value stored under it, the string 1. The same digit is also
     * BINGGOU_STATE_ED_B and State.PUBLISH, so a 1 read back carries this meaning only when it was
     * read under this key.
     */
    public static String MY_BUY_ED_IDENTIFY = "my_buy_ed_identify";
    public static String MY_BUY_ED_IDENTIFY_NUMBER = "1";

    public static String CHAT = "chat";
    public static String CHAT_REGIST_STATE = "chat_regist_state";
    /**
     * The only boolean here. It starts false, and because it is static and not final, any
     * assignment is visible to all code in the process until it is set again.
     */
    public static boolean ISCHECK = false;

    public static String STATE = "state";
    /**
     * Paired with PUB_LOGIN_NUM, the string 2, which also equals BINGGOU_STATE_ED_S,
     * INDEX_TO_SELL_STATE_NUM and State.REVIEW. Compare these with equals, since a value read back
     * is generally a different String object from the literal.
     */
    public static String PUB_LOGIN = "pub_longin";
    public static String PUB_LOGIN_NUM = "2";

    /**
     * GET and POST are lowercase, so matching them against upper-case HTTP method names needs
     * equalsIgnoreCase.
     */
    public static String METHOD = "method" ;
    public static String GET = "get" ;
    public static String POST = "post" ;
    public static String URLSTR = "url" ;

    /**
     * Unlike the other groups, these keys have no prefix (title, random). BINGGOU_ID and
     * BINGGOU_UID are binggouid and binggouuid, which keeps them apart from ID's id.
     */
    public static String BINGGOU_TITLE = "title";
    public static String BINGGOU_RANDOM = "random";
    public static String BINGGOU_LOOKCOUNT = "lookcount";
    public static String BINGGOU_AERAID = "aeraid";
    public static String BINGGOU_TRADEID = "tradid";
    public static String BINGGOU_REGCAPITALID = "regcapitalid";
    public static String BINGGOU_CAPITAL = "capital";
    public static String BINGGOU_PROFIT = "profit";
    public static String BINGGOU_ONEYEAR = "oneyear";
    public static String BINGGOU_TWOYEAR = "twoyear";
    public static String BINGGOU_THREEYEAR = "threeyear";
    public static String BINGGOU_SALEPRO = "salepro";
    public static String BINGGOU_COMPETITIVENESS = "competitveness";
    public static String BINGGOU_VALIDITY = "validity";
    public static String BINGGOU_DESCRIPTION = "description";
    public static String BINGGOU_TYPEID = "typeid";
    public static String BINGGOU_ISORDER = "isorder";
    public static String BINGGOU_CURRENCYID = "currencyid";
    public static String BINGGOU_ID = "binggouid";
    public static String BINGGOU_UID = "binggouuid";

    /**
     * Three state keys, each paired with its own marker value (binggou_book, binggou_buy,
     * binggou_sell), so a receiver reads its group's key and compares the result with the matching
     * marker.
     */
    public static String BINGGOU_STATE = "binggou_state";
    public static String BINGGOU_STATE_VALUE = "binggou_book";

    public static String BINGGOU_STATE_BUY = "binggou_state_buy";
    public static String BINGGOU_STATE_BUY_VALUE = "binggou_buy";

    public static String BINGGOU_STATE_SELL = "binggou_state_sell";
    public static String BINGGOU_STATE_SELL_VALUE = "binggou_sell";

    /**
     * Editor mode is held under one key: 1 selects _B and 2 selects _S.
     */
    public static String BINGGOU_STATE_ED = "binggou_state_editor";
    public static String BINGGOU_STATE_ED_B = "1";
    public static String BINGGOU_STATE_ED_S = "2";

    /**
     * Index routing keys with the values 4, 2 and 3. These are all different, so comparing each
     * key's value with its own NUM tells the three targets apart.
     */
    public static String INDEX_TO_BINGGOU_STATE = "index_to_b_state";
    public static String INDEX_TO_BINGGOU_STATE_NUM = "4";
    public static String INDEX_TO_SELL_STATE = "index_to_sell_state";
    public static  String INDEX_TO_SELL_STATE_NUM = "2";
    public static String INDEX_TO_BUY_STATE = "index_to_buy_state";
    public static  String INDEX_TO_BUY_STATE_NUM = "3";

    /**
     * In-station message keys, all distinct and prefixed instation_.
     */
    public static String INSTATION_CONTENTS = "instation_contents";
    public static String INSTATION_TITLE = "instation_title";
    public static String INSTATION_ID = "instation_id";
    public static String INSTATION_S = "instation_s";

    /**
     * Sell and buy each get a plain key and a separate bing key, making four distinct keys.
     */
    public static String SELL_TRANS = "sell_trans";
    public static String SELL_BING_TRANS ="sell_bing_trans";
    public static String BUY_TRANS = "buy_trans";
    public static String BUY_BING_TRANS = "buy_bing_trans";





}
