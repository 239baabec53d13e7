/*
 * Maps authentication responses into local records: parse builds a User from a loosely typed JSON
 * map, and parseDeviceCheck turns the response's device list into Device rows that all carry the
 * response's user number.
 */
package app.ebook.parser;

import com.quavolio.ebook.fourth.api.response.ResAuthService;
import com.quavolio.ebook.fourth.db.data.Device;
import com.quavolio.ebook.fourth.db.data.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AuthResponseParser {

    /**
     * Values that are missing or not Strings count as absent, so storeId and userId become "" and
     * userNo becomes 0. Example: a userNo given as the number 5 rather than the string "5" is
     * stored as 0.
     */
    public final User parse(Map<String, ? extends Object> json) {
        User user = new User();
        Object storeId = json.get("storeId");
        if (!(storeId instanceof String)) {
            storeId = null;
        }
        String storeIdText = (String) storeId;
        if (storeIdText == null) {
            storeIdText = "";
        }
        user.setStoreId(storeIdText);

        Object userId = json.get("userId");
        if (!(userId instanceof String)) {
            userId = null;
        }
        String userIdText = (String) userId;
        if (userIdText == null) {
            userIdText = "";
        }
        user.setUserId(userIdText);

        Object userNo = json.get("userNo");

        if (!(userNo instanceof String)) {
            userNo = null;
        }
        String userNoText = (String) userNo;
        if (userNoText == null) {
            userNoText = "0";
        }
        // A userNo string that is not a decimal integer makes parseInt throw
        // NumberFormatException.
        user.setUserNo(Integer.parseInt(userNoText));

        return user;
    }

    /**
     * Returns an empty list when the device list is null or empty.
     */
    public final List<Device> parseDeviceCheck(ResAuthService res) {
        List<Device> devices = new ArrayList();
        ArrayList<ResAuthService.ResDeviceInfo> list = res.getDeviceList();
        if (list != null && list.size() > 0) {
            for (ResAuthService.ResDeviceInfo dic : list) {
                Device device = new Device();
                device.setDeviceId(dic.getDeviceId());
                device.setDeviceName(dic.getDeviceName());
                device.setDeviceType(dic.getDeviceType());
                device.setRegDate(dic.getRegDate());
                device.setUserNo(res.getUserNo());
                devices.add(device);
            }
        }
        return devices;
    }
}
