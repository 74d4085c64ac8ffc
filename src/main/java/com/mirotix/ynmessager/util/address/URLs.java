/*
 * Holds every server address as a static string: the relative ones are constants, while the
 * absolute ones are fields that init rebuilds from one base address. The static block runs init
 * once with the address saved for the last user, so the fields are filled before anything reads
 * them. The login screen may call init again, and from then on every absolute field points at the
 * new server. A string read from a field before a later init keeps the old address, while reading
 * the field again gives the new one.
 */
package com.mirotix.ynmessager.util.address;

import com.mirotix.ynmessager.app.AppController;
import com.mirotix.ynmessager.sharedpreference.LastLoginUserSP;

import org.apache.commons.lang3.StringUtils;

/**
 * The server's addresses. The absolute ones are built on the server address the user typed at login
 * (e.g. http://host:port/ynedut); those starting with "/" are paths that SplashActivity appends to the
 * login service URL; the others are appended to CONFIG_YNEDUT_V8_URL or the log centre's host.
 * Placeholders {n} are filled with MessageFormat.
 */
public class URLs {

    /**
     * These constants never change, unlike the fields that init rewrites, and none of them carries
     * SERVER.
     */
    public static final String V8_POSITON_PAGE = "/app/position";
    public static final String APP_CENTER_V8_MENU = "/api/app/menus";
    public static final String OA_TODO_ANDROID = "/oa/todo";
    public static final String OA_TO_DETAIL = "/oa/detail";
    public static final String JUMP_OA_POSITION_PAGE = "/oa/position";
    public static final String GPS_GET_RULE = "/api/gps/rule";
    public static final String GPS_UPLOAD_MULTIPTE = "/api/gps/upload";
    public static final String PRODUCT_USE_ERROR = "/api/product/error";
    /**
     * No leading slash, which puts these two in the class comment's third group rather than with
     * the login-service paths above.
     */
    public static final String GET_PROJECT_TEAM_SHARE_FILES = "api/project/files";
    public static final String GET_SIGN_INFO = "api/meeting/signInfo";
    public static final String RESOURSE_NAME_LIVE = "live";

    /**
     * The base address as given, trimmed and with one trailing slash removed; every absolute
     * address is SERVER plus a path starting with "/", so a single slash joins them when the input
     * ended with at most one.
     */
    public static String SERVER;
    /**
     * Only the host name, with no scheme, port or path; init shows how it is cut out.
     */
    public static String SERVICENAME_LIVE;
    public static String IM_YNEDUT_LIVE;
    /**
     * These fields stay non-final because init reassigns each of them on every call.
     */
    public static String GET_SERVICE_LOGIN_CONFIG;
    public static String VALDATE_USER;
    public static String GET_TOKEN;
    public static String GET_NEW_TOKEN;
    public static String GET_LOGIN_RULE;
    public static String GET_PHONE_DYNAMIC_CODE;
    public static String VERIFY_DYNAMIC_CODE_USEABLE;
    public static String HAS_USER_EXAMTASK;
    public static String CONTACT_CLIENT_INIT;
    public static String CONTACT_ORGS;
    public static String CONTACT_USERS;
    public static String CONTACT_GROUPS;
    public static String THIRD_DOWNLOAD_FILE;
    public static String TRANS_UPLOAD_FILE;
    public static String SEND_REQUEST;
    public static String CHECK_VERSION;
    public static String QR_CODE_SCAN;
    public static String DATA_BOARD_TUIJIAN;
    public static String CLASSIY_MOBILE_PAGE;
    public static String DATA_BOARD_SEARCH;
    public static String GET_SERVER_TIME;
    public static String TV_STATION_INFO;
    public static String ADD_WIFI_CONFIGURE;
    public static String QUERY_WIFI_INFO;
    public static String CREATE_WIFI_GPS_ATT_RESULT;
    public static String QUERY_CLOCK_ON_USER_INFO;
    public static String FACE_PERMISSION;
    public static String FACE_UPLOAD_FILE_ID;
    public static String FULLSCENE_FACECHECK;
    public static String GET_SIGN_INFO2;
    public static String CHECK_LIVE_PLACE_CONFLICT;
    public static String CREATE_LIVE_NEW;
    public static String ENFORCEMENT_UPDATE_MEETING_STREAM;
    public static String GET_LIVE_FILE_DOWNLOAD;
    public static String GET_LIVE_LIST_METTING;
    public static String GET_LIVE_LIST_ORDER;
    public static String GET_LIVE_RECENT_RROM_OR_PERSON;
    public static String GET_LIVE_RECORD;
    public static String GET_LIVE_RECORD_DELETE;
    public static String GET_LIVE_ROOM_METTING;
    public static String GET_LIVE_UPLOAD;
    public static String GET_LIVE_USER_SIGN;
    public static String INFO_SIGN_CHANGE_STATUS;
    public static String LIVE_MEMBER_ADD;
    public static String LIVE_MEMBER_REQUEST;
    public static String LIVE_OVER_IM;
    public static String LIVE_SELF_ADDRESS;
    public static String LIVE_SELF_SIGN;
    public static String METTING_CREATE;
    public static String METTING_INFO;
    public static String METTING_RIGHT;
    public static String PRESONL_IN_OUT;
    public static String UPDATE_METTING;
    public static String UPDATE_METTING_SPEAKER;
    public static String UPDATE_METTING_STATUS;
    public static String OPERATE_MESSAGE_LIST_URL;
    public static String OPERATE_MESSAGE_URL;
    public static String OPERATE_MESSAGE_DETAIL_URL;
    public static String NOTICE_READ_PERSONS;
    public static String NOTICE_REPLY;
    public static String GET_NOTICE_TYPE;
    public static String TRANS_UPLOAD_FILE_DELETE;
    public static String PUBLISH_NOTICE;
    public static String SELECT_ORG;
    public static String GET_CLASS_CONTIDION;
    public static String QUERY_SELECT_CLASS;
    public static String QUETY_MY_STUDENT_LIST;
    public static String QUETY_CLASS_STU;

    static {
        // Runs once, on the class's first use, with the server address stored for the last
        // logged-in user, so the addresses have values before the login screen calls init itself.
        init(LastLoginUserSP.getInstance(AppController.getInstance()).getUserServicesAddress());
    }

    /** Builds the absolute addresses on a server address; the login screen calls it with the one typed. */
    public static void init(String server) {
        SERVER = StringUtils.removeEnd(server == null ? "" : server.trim(), "/");
        String host = SERVER.replaceFirst("^[a-zA-Z]+://", "");
        // With a colon the host ends at the first one, so "host:8080/ynedut" gives "host". Without
        // one it ends at the first slash, so "host/ynedut" gives "host". A bare "host" stays whole
        // because substringBefore returns the whole string when the slash is missing, and "" gives
        // "".
        SERVICENAME_LIVE = host.contains(":") ? host.substring(0, host.indexOf(':')) : StringUtils.substringBefore(host, "/");
        // Base of the im-live service; GET_LIVE_USER_SIGN and LIVE_OVER_IM sit under the same
        // prefix but are built from SERVER directly.
        IM_YNEDUT_LIVE = SERVER + "/im-live";
        GET_SERVICE_LOGIN_CONFIG = SERVER + "/api/login/config";
        VALDATE_USER = SERVER + "/api/login/validate";
        GET_TOKEN = SERVER + "/api/login/token";
        GET_NEW_TOKEN = SERVER + "/oauth/token";
        GET_LOGIN_RULE = SERVER + "/api/login/rule";
        GET_PHONE_DYNAMIC_CODE = SERVER + "/api/login/sms/send";
        VERIFY_DYNAMIC_CODE_USEABLE = SERVER + "/api/login/sms/verify";
        HAS_USER_EXAMTASK = SERVER + "/api/exam/hasTask";
        CONTACT_CLIENT_INIT = SERVER + "/api/contact/clientInit";
        CONTACT_ORGS = SERVER + "/api/contact/orgs";
        CONTACT_USERS = SERVER + "/api/contact/users";
        CONTACT_GROUPS = SERVER + "/api/contact/groups";
        THIRD_DOWNLOAD_FILE = SERVER + "/api/file/download";
        // The slots {0} to {2} take the access token, the file name and the user id in that order,
        // as the query names show; they stay literal until a MessageFormat call fills them.
        TRANS_UPLOAD_FILE = SERVER + "/api/file/upload?access_token={0}&fileName={1}&userId={2}";
        // Five slots: version, token and user id, then page number and page size.
        SEND_REQUEST = SERVER + "/api/oa/sendRequest?version={0}&access_token={1}&userId={2}&pageNumber={3}&pageSize={4}";
        CHECK_VERSION = SERVER + "/api/app/version";
        QR_CODE_SCAN = SERVER + "/api/qr/scan";
        DATA_BOARD_TUIJIAN = SERVER + "/api/dataBoard/recommend";
        CLASSIY_MOBILE_PAGE = SERVER + "/api/dataBoard/classify";
        DATA_BOARD_SEARCH = SERVER + "/api/dataBoard/search";
        // With the token "abc", MessageFormat.format gives SERVER +
        // "/api/tv/serverTime?access_token=abc".
        GET_SERVER_TIME = SERVER + "/api/tv/serverTime?access_token={0}";
        TV_STATION_INFO = SERVER + "/api/tv/station?date={0}&type={1}&userAccount={2}&access_token={3}&version={4}";
        ADD_WIFI_CONFIGURE = SERVER + "/api/attendance/wifi/add";
        QUERY_WIFI_INFO = SERVER + "/api/attendance/wifi/query";
        CREATE_WIFI_GPS_ATT_RESULT = SERVER + "/api/attendance/clockOn";
        QUERY_CLOCK_ON_USER_INFO = SERVER + "/api/attendance/userInfo";
        FACE_PERMISSION = SERVER + "/api/face/permission";
        FACE_UPLOAD_FILE_ID = SERVER + "/api/face/upload";
        FULLSCENE_FACECHECK = SERVER + "/api/face/check";
        GET_SIGN_INFO2 = SERVER + "/api/meeting/signInfo2";
        CHECK_LIVE_PLACE_CONFLICT = SERVER + "/api/meeting/placeConflict";
        // Same path as METTING_CREATE, but with the access token in the query.
        CREATE_LIVE_NEW = SERVER + "/api/meeting/create?access_token={0}";
        ENFORCEMENT_UPDATE_MEETING_STREAM = SERVER + "/api/meeting/stream";
        GET_LIVE_FILE_DOWNLOAD = SERVER + "/api/meeting/file/download";
        GET_LIVE_LIST_METTING = SERVER + "/api/meeting/list";
        GET_LIVE_LIST_ORDER = SERVER + "/api/meeting/order";
        GET_LIVE_RECENT_RROM_OR_PERSON = SERVER + "/api/meeting/recent";
        GET_LIVE_RECORD = SERVER + "/api/meeting/record?access_token={0}";
        GET_LIVE_RECORD_DELETE = SERVER + "/api/meeting/record/delete?access_token={0}";
        GET_LIVE_ROOM_METTING = SERVER + "/api/meeting/room";
        GET_LIVE_UPLOAD = SERVER + "/api/meeting/file/upload";
        // Under the im-live prefix, with two slots: the user id, then the token.
        GET_LIVE_USER_SIGN = SERVER + "/im-live/im/api/v1/userSig?userId={0}&access_token={1}";
        INFO_SIGN_CHANGE_STATUS = SERVER + "/api/meeting/sign/change";
        LIVE_MEMBER_ADD = SERVER + "/api/meeting/member/add";
        LIVE_MEMBER_REQUEST = SERVER + "/api/meeting/member/request";
        // Also under im-live, filled with the token and then the meeting id.
        LIVE_OVER_IM = SERVER + "/im-live/video-meeting/api/v1/end?access_token={0}&meetingId={1}";
        LIVE_SELF_ADDRESS = SERVER + "/api/meeting/selfAddress";
        LIVE_SELF_SIGN = SERVER + "/api/meeting/selfSign";
        METTING_CREATE = SERVER + "/api/meeting/create";
        METTING_INFO = SERVER + "/api/meeting/info";
        METTING_RIGHT = SERVER + "/api/meeting/right";
        // Token first, then the meeting id.
        PRESONL_IN_OUT = SERVER + "/api/meeting/inOut?access_token={0}&meetingId={1}";
        UPDATE_METTING = SERVER + "/api/meeting/update";
        UPDATE_METTING_SPEAKER = SERVER + "/api/meeting/speaker";
        UPDATE_METTING_STATUS = SERVER + "/api/meeting/status";
        OPERATE_MESSAGE_LIST_URL = SERVER + "/api/message/list";
        OPERATE_MESSAGE_URL = SERVER + "/api/message/operate";
        OPERATE_MESSAGE_DETAIL_URL = SERVER + "/api/message/detail";
        NOTICE_READ_PERSONS = SERVER + "/api/message/readPersons";
        NOTICE_REPLY = SERVER + "/api/message/reply";
        GET_NOTICE_TYPE = SERVER + "/api/notice/types";
        TRANS_UPLOAD_FILE_DELETE = SERVER + "/api/file/delete";
        // Token, then user id; the notice lookups that follow carry no slots.
        PUBLISH_NOTICE = SERVER + "/api/notice/publish?access_token={0}&userId={1}";
        SELECT_ORG = SERVER + "/api/notice/receiverOrgs";
        GET_CLASS_CONTIDION = SERVER + "/api/notice/classConditions";
        QUERY_SELECT_CLASS = SERVER + "/api/notice/classes";
        QUETY_MY_STUDENT_LIST = SERVER + "/api/notice/myClasses";
        QUETY_CLASS_STU = SERVER + "/api/notice/classStudents";
    }
}
