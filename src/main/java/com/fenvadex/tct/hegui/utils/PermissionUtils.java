/*
 * Maps Android runtime permission strings to group keys made of the "permission_" prefix and a
 * group name, and turns arrays of permissions into user-facing Chinese text. getPermissionGroup
 * does all the grouping. getPermissionContent and getPermissionName both call it for each entry
 * and compare the result against literal keys such as "permission_Camera". getPermissionContent
 * yields one reason line per distinct group, joined by newlines. getPermissionName yields a
 * comma-joined label list wrapped in a fixed sentence, and no method keeps state between calls.
 */
package com.fenvadex.tct.hegui.utils;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class PermissionUtils {

    /**
     * Prefix of every key returned by getPermissionGroup; the other two methods match full literal
     * keys like "permission_Contacts", so changing it here alone would make all their branches
     * miss.
     */
    private static final String PERMISSION = "permission_";

    /**
     * 根据权限名称获取对应的权限组
     */
    public static String getPermissionGroup(String permission) {
        // Null and empty input both give null, the same result as an unknown permission, so
        // callers need only one null check.
        if (permission == null) {
            return null;
        }

        if ("".equals(permission)) {
            return null;
        }

        // 设备信息
        String READ_PHONE_STATE = android.Manifest.permission.READ_PHONE_STATE;

        // 电话权限组(含有：设备信息、拨打电话、读取通话记录、写入通话记录、添加语音邮件、访问SIP，处理拨出电话)
        String CALL_PHONE = android.Manifest.permission.CALL_PHONE;
        String READ_CALL_LOG = android.Manifest.permission.READ_CALL_LOG;
        String WRITE_CALL_LOG = android.Manifest.permission.WRITE_CALL_LOG;
        String ADD_VOICEMAIL = android.Manifest.permission.ADD_VOICEMAIL;
        String USE_SIP = android.Manifest.permission.USE_SIP;
        String PROCESS_OUTGOING_CALLS = android.Manifest.permission.PROCESS_OUTGOING_CALLS;

        // 短信权限组(含有：发送短信、读取短信、接收短信、接收wap push、接受mms)
        String SEND_SMS = android.Manifest.permission.SEND_SMS;
        String READ_SMS = android.Manifest.permission.READ_SMS;
        String RECEIVE_SMS = android.Manifest.permission.RECEIVE_SMS;
        String RECEIVE_WAP_PUSH = android.Manifest.permission.RECEIVE_WAP_PUSH;
        String RECEIVE_MMS = android.Manifest.permission.RECEIVE_MMS;

        // 日历权限组（读取日历、编辑日历）
        String READ_CALENDAR = android.Manifest.permission.READ_CALENDAR;
        String WRITE_CALENDAR = android.Manifest.permission.WRITE_CALENDAR;

        // 通讯录权限组
        String READ_CONTACTS = android.Manifest.permission.READ_CONTACTS;
        String WRITE_CONTACTS = android.Manifest.permission.WRITE_CONTACTS;
        String GET_ACCOUNTS = android.Manifest.permission.GET_ACCOUNTS;

        // 定位权限组
        String ACCESS_FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION;
        String ACCESS_COARSE_LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION;

        // 存储权限组
        String READ_EXTERNAL_STORAGE = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        String WRITE_EXTERNAL_STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // 拍照权限组
        String CAMERA = android.Manifest.permission.CAMERA;

        // 照片信息权限
        String ACCESS_MEDIA_LOCATION = android.Manifest.permission.ACCESS_MEDIA_LOCATION;

        // 麦克风权限
        String RECORD_AUDIO = android.Manifest.permission.RECORD_AUDIO;

        // 传感器权限
        String BODY_SENSORS = android.Manifest.permission.BODY_SENSORS;

        // The checks below test disjoint sets of permissions, so their order does not change the
        // result; CALL_PHONE, for example, passes every earlier check and returns
        // "permission_Phone".
        if (permission.equals(BODY_SENSORS)) {
            return PERMISSION + "BodySensors";
        }

        if (permission.equals(READ_CALENDAR) || permission.equals(WRITE_CALENDAR)) {
            return PERMISSION + "Calendar";
        }

        if (permission.equals(CAMERA)) {
            return PERMISSION + "Camera";
        }

        if (permission.equals(READ_CONTACTS)
                || permission.equals(WRITE_CONTACTS)
                || permission.equals(GET_ACCOUNTS)) {
            return PERMISSION + "Contacts";
        }

        if (permission.equals(ACCESS_COARSE_LOCATION) || permission.equals(ACCESS_FINE_LOCATION)) {
            return PERMISSION + "Location";
        }

        if (permission.equals(RECORD_AUDIO)) {
            return PERMISSION + "RecordAudio";
        }

        // READ_PHONE_STATE shares the "permission_Phone" key with the call permissions, so a
        // device-info request plus a call request later produce one text line, not two.
        if (permission.equals(READ_PHONE_STATE)
                || permission.equals(CALL_PHONE)
                || permission.equals(READ_CALL_LOG)
                || permission.equals(WRITE_CALL_LOG)
                || permission.equals(ADD_VOICEMAIL)
                || permission.equals(USE_SIP)
                || permission.equals(PROCESS_OUTGOING_CALLS)) {
            return PERMISSION + "Phone";
        }

        if (permission.equals(SEND_SMS)
                || permission.equals(READ_SMS)
                || permission.equals(RECEIVE_SMS)
                || permission.equals(RECEIVE_WAP_PUSH)
                || permission.equals(RECEIVE_MMS)) {
            return PERMISSION + "SMS";
        }

        if (permission.equals(READ_EXTERNAL_STORAGE) || permission.equals(WRITE_EXTERNAL_STORAGE)) {
            return PERMISSION + "Storage";
        }

        // ACCESS_MEDIA_LOCATION is recognised only on API 29 (Q) and above; on older devices it
        // returns null. Neither text method has a branch for "permission_MediaLocation", so it
        // adds no text either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (permission.equals(ACCESS_MEDIA_LOCATION)) {
                return PERMISSION + "MediaLocation";
            }
        }

        // Every permission not listed above, including REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, ends
        // here with null.
        return null;
    }

    /**
     * 根据权限获取权限内容
     */
    public static String getPermissionContent(String[] permissions) {
        // Stays empty when permissions is null, so an empty string is returned.
        StringBuilder builder = new StringBuilder();
        if (permissions != null) {
            // Records groups already handled so each adds at most one line; a HashSet accepts
            // null, so the first unknown permission records null and later ones are skipped, and
            // null matches no branch.
            Set<String> seenGroups = new HashSet<String>();
            for (String permission : permissions) {
                String permissionGroup = getPermissionGroup(permission);
                if (seenGroups.contains(permissionGroup)) {
                    continue;
                }
                seenGroups.add(permissionGroup);
                // A key matches at most one branch across this chain and the next, so each new
                // group adds at most one line; groups without a branch add nothing.
                if ("permission_Contacts".equals(permissionGroup)) {
                    builder.append("\n用于旅客添加、号码填写等，便捷又准确");
                } else if ("permission_Camera".equals(permissionGroup)) {
                    builder.append("\n用于扫描二维码，拍照上传，AR取景等操作");
                } else if ("permission_Storage".equals(permissionGroup)) {
                    builder.append("\n方便您进行数据缓存，图片/视频上传");
                } else if ("permission_Phone".equals(permissionGroup)) {
                    builder.append("\n用于读取本机识别码、拨打电话等操作");
                } else if ("permission_Location".equals(permissionGroup)) {
                    builder.append("\n用于为您提供更精准的附近内容、天气或自动设置出发/到达城市");
                }


                if ("permission_RecordAudio".equals(permissionGroup)) {
                    builder.append("\n用于客服聊天，语音输入等操作");
                } else if ("permission_BodySensors".equals(permissionGroup)) {
                    builder.append("\n获取情景感知，为您推荐身边的景点");
                } else if ("permission_SMS".equals(permissionGroup)) {
                    builder.append("\n读取短信验证码，实现快捷登录");
                }
                else if ("permission_Calendar".equals(permissionGroup)) {
                    builder.append("\n用于行程、签到、抢购等提醒");
                }
            }

            // Each line was appended with a leading newline, so dropping the first leaves
            // separators only between lines. Example: [READ_CONTACTS, WRITE_CONTACTS, CAMERA]
            // gives the contacts line once, then "\n" and the camera line.
            builder = new StringBuilder(builder.toString().replaceFirst("\n", ""));
        }

        return builder.toString();
    }

    /**
     * 根据权限转换成中文名称
     */
    public static String getPermissionName(String[] permissions) {
        StringBuilder builder = new StringBuilder();
        // getPermissionGroup returns null for this string, so it is matched by its raw value in
        // the last branch of the first chain.
        String REQUEST_IGNORE_BATTERY_OPTIMIZATIONS = "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS";
        if (permissions != null) {
            for (String permission : permissions) {
                // Duplicates are avoided by searching the text built so far for the label, so each
                // label appears once however many permissions map to it.
                if ("permission_Contacts".equals(getPermissionGroup(permission))) {
                    if (!builder.toString().contains("通讯录")) {
                        builder.append(",通讯录");
                    }
                } else if ("permission_Camera".equals(getPermissionGroup(permission))) {
                    if (!builder.toString().contains("相机")) {
                        builder.append(",相机");
                    }
                } else if ("permission_Storage".equals(getPermissionGroup(permission))) {
                    if (!builder.toString().contains("存储")) {
                        builder.append(",存储");
                    }
                } else if ("permission_Phone".equals(getPermissionGroup(permission))) {
                    if (!builder.toString().contains("设备信息")) {
                        builder.append(",设备信息");
                    }
                } else if ("permission_Location".equals(getPermissionGroup(permission))) {
                    if (!builder.toString().contains("定位")) {
                        builder.append(",定位");
                    }
                }else if (REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(permission)) {
                    if (!builder.toString().contains("后台运行")) {
                        builder.append(",后台运行");
                    }
                }

                if ("permission_RecordAudio".equals(getPermissionGroup(permission))) {
                    if (!builder.toString().contains("麦克风")) {
                        builder.append(",麦克风");
                    }
                } else if ("permission_BodySensors".equals(getPermissionGroup(permission))) {
                    if (!builder.toString().contains("传感器")) {
                        builder.append(",传感器");
                    }
                } else if ("permission_SMS".equals(getPermissionGroup(permission))) {
                    if (!builder.toString().contains("短信")) {
                        builder.append(",短信");
                    }
                }
            }

            // Strips the comma before the first label. Example: [CAMERA, ACCESS_FINE_LOCATION,
            // CAMERA] builds ",相机,定位", which becomes "相机,定位" and is formatted as "申请访问相机,定位权限".
            builder = new StringBuilder(builder.toString().replaceFirst(",", ""));
        }
        // With a null or empty array, or only unrecognised permissions, the placeholder is filled
        // with an empty string.
        return String.format("申请访问%s权限", builder.toString());
    }

}
