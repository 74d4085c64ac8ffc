package com.mirotix.ynmessager.common;

/**
 * Each entry is meant for DataCollectUtil.addStatistics. Index 0 is sent as eventKey. Index 1 is
 * sent as eventValue only when the caller passes no value. When a value is given, it replaces the
 * description entirely. For entries whose description reads like a format, such as the name_id
 * ones, the text itself is sent only if no value is supplied. Every array must keep at least two
 * elements, because the no-value path reads index 1. The IDs are what separate events that all
 * share one tracked event name. Changing or reusing an ID therefore merges or splits data already
 * collected under it, so new events should take unused IDs.
 */
public class StatisticsConstants {
    // 每项为 {事件ID, 事件描述}

    /**
     * 消息页面 扫一扫点击
     */
    public static final String[] E10000 = {"E10000", "扫一扫"};
    /**
     * 消息页面 发起单人会话
     */
    public static final String[] E10001 = {"E10001", "单人会话"};
    /**
     * 消息页面 发起群会话
     */
    public static final String[] E10002 = {"E10002", "群会话"};
    /**
     * 消息页面 发起讨论组会话
     */
    public static final String[] E10003 = {"E10003", "讨论组会话"};
    /**
     * 消息页面 发起项目组会话
     */
    public static final String[] E10004 = {"E10004", "项目组会话"};
    /**
     * 消息页面 发起广播会话
     */
    public static final String[] E10005 = {"E10005", "广播消息"};
    /**
     * 消息页面 发送语音消息
     */
    public static final String[] E10006 = {"E10006", "发送语音"};
    /**
     * 消息页面 发送文字消息
     */
    public static final String[] E10007 = {"E10007", "发送文字"};
    /**
     * 消息页面 发送文件
     */
    public static final String[] E10008 = {"E10008", "发送文件"};
    /**
     * 消息页面 发送图片
     */
    public static final String[] E10009 = {"E10009", "发送图片"};
    /**
     * 消息页面 学生卡片点击
     */
    public static final String[] E10010 = {"E10010", "学生"};
    /**
     * 消息页面 同事卡片点击
     */
    public static final String[] E10011 = {"E10011", "同事"};
    /**
     * 消息页面 同学/老师卡片点击
     */
    public static final String[] E10012 = {"E10012", "同学/老师"};
    /**
     * 消息页面 群卡片点击
     */
    public static final String[] E10013 = {"E10013", "群"};
    /**
     * 消息页面 讨论组卡片点击
     */
    public static final String[] E10014 = {"E10014", "讨论组"};
    /**
     * 消息页面 项目组卡片点击
     */
    public static final String[] E10015 = {"E10015", "项目组"};
    /**
     * 消息页面 搜索联系人
     */
    public static final String[] E10016 = {"E10016", "搜索联系人"};
    /**
     * 消息页面 搜索应用
     */
    public static final String[] E10017 = {"E10017", "搜索应用"};
    /**
     * 应用页面 顶部待办应用名字_id
     */
    public static final String[] E10018 = {"E10018", "顶部待办应用名字_id"};
    /**
     * 应用页面 中间发起申请应用名字_id
     */
    public static final String[] E10019 = {"E10019", "中间发起申请应用名字_id"};
    /**
     * 应用页面 应用菜单名字_id
     */
    public static final String[] E10020 = {"E10020", "应用菜单名字_id"};
    /**
     * 应用页面 更多应用点击
     */
    public static final String[] E10021 = {"E10021", "更多应用"};
    /**
     * 应用页面 二维码校牌
     */
    public static final String[] E10022 = {"E10022", "二维码校牌"};
    /**
     * 我的页面 修改密码跳转
     */
    public static final String[] E10023 = {"E10023", "修改密码"};
    /**
     * 侧边栏页面 消息
     */
    public static final String[] E10024 = {"E10024", "消息"};
    /**
     * 侧边栏页面 联系人
     */
    public static final String[] E10025 = {"E10025", "联系人"};
    /**
     * 侧边栏页面 应用
     */
    public static final String[] E10026 = {"E10026", "应用"};
    /**
     * 侧边栏页面 我
     */
    public static final String[] E10027 = {"E10027", "我"};
    /**
     * 消息页面 右上角点击清除未读数量
     */
    public static final String[] E10028 = {"E10028", "清除未读消息"};
    /**
     * 应用页面 自定义常用应用点击
     */
    public static final String[] E10030 = {"E10030", "自定义常用应用"};
    /**
     * 消息页面
     * 开启了有推荐应用时自动更新逻辑统计
     */
    public static final String[] E10031 = {"E10031", "开启有推荐应用时自动更新"};
    /**
     * 侧边栏页面 人脸照片采集
     */
    public static final String[] E10032 = {"E10032", "人脸照片采集"};

    /**
     * 底部 退出登录
     */
    public static final String[] E10033 = {"E10033", "退出登录"};

    /**
     * 底部 下载地址复制
     */
    public static final String[] E10034 = {"E10034", "下载地址复制"};

    /**
     * 底部 下载地址二维码
     */
    public static final String[] E10035 = {"E10035", "下载地址二维码"};

    /**
     * 底部 登录地址复制
     */
    public static final String[] E10036 = {"E10036", "登录地址复制"};

    /**
     * 底部 登录地址二维码
     */
    public static final String[] E10037 = {"E10037", "登录地址二维码"};

    /**
     * 个人信息 我的学籍信息点击
     */
    public static final String[] E10038 = {"E10038", "我的学籍信息"};
    /**
     * 更多页面
     * 关闭了有推荐应用时自动更新逻辑统计
     */
    public static final String[] E10039 = {"E10039", "关闭有推荐应用时自动更新"};
    /**
     * 通知页面 通知消息
     */
    public static final String[] E10040 = {"E10040", "通知消息"};
    /**
     * 通知页面 系统消息
     */
    public static final String[] E10041 = {"E10041", "系统消息"};
}
