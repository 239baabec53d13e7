/*
 * Serves the app's shop calls from memory on the loopback interface. handle reads each request's
 * query, form, multipart or JSON body into one map. route first matches a few hosts and paths by
 * prefix, suffix or substring, then picks a handler by the path's last segment. The handlers read
 * the data folder's lists together with the in-memory tokens, devices, hidden purchases,
 * annotations, taste categories and cover picks. A handler's map or list goes back as JSON, a
 * string as plain text, bytes as a file, null as a 404 and a RuntimeException as a 400. The routes
 * that check Authorization refuse until a sign-in by id and password (eBookAPPLogin) has stored a
 * token.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the shop's web API (service, gateway and shop hosts, and the public-IP lookup),
 * which can't be had here. A plain local HTTP server: it answers the routes the app calls,
 * computing each answer from the data folder it ships (stubs/server/data: one test account, its
 * purchases (a set among them), its series, categories, banners, notices, reviews, Q&A, reading records and the font host's fonts) and from what the
 * app sends (a purchase sync since a date, hidden products, annotations and reading positions,
 * reviews, Q&A, reading goals, a day's cover pick). Nothing persists beyond the process.
 *
 * Sign-in accepts only the data folder's account with its password. The DRM licence route always
 * refuses: this is not a licence server.
 *
 * The app reaches it through app.core.http.ShopServer, which sends every request to
 * http://127.0.0.1:PORT/ORIGINAL-HOST/ORIGINAL-PATH; routes are matched on the path's end.
 *
 * Start: java stubs/server/ShopStandIn.java [port] [data folder]   (defaults: 8624, stubs/server/data)
 * Only the JDK is needed.
 */
public final class ShopStandIn
{
    /** Licence answers carry this code (the app's "licence server refused" code): the stand-in never issues a licence. */
    public static final int LICENCE_REFUSED = -100;

    private final Path dataDir;
    private HttpServer server;

    private final Map<String, Object> account;
    private final List<Object> purchases;
    private final List<Object> categories;
    private final List<Object> series;
    private final List<Object> banners;
    private final List<Object> notices;
    private final List<Object> reviews;
    private final List<Object> qa;
    private final Map<String, Object> reading;

    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    private final Set<String> hidden = new LinkedHashSet<>();
    private final Map<String, Object> annotations = new LinkedHashMap<>();
    private final Set<String> myCategories = new LinkedHashSet<>();
    /** A day's cover pick of the reading life's calendars: "kind date" (0 read, 1 purchased; yyyy-MM-dd) to the book picked. */
    private final Map<String, String> coverPicks = new LinkedHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger(1000);

    @SuppressWarnings("unchecked")
    public ShopStandIn(Path dataDir) throws IOException
    {
        this.dataDir = dataDir;
        account = (Map<String, Object>) read("account.json");
        purchases = (List<Object>) read("purchases.json");
        categories = (List<Object>) read("categories.json");
        series = (List<Object>) read("series.json");
        banners = (List<Object>) read("banners.json");
        notices = (List<Object>) read("notices.json");
        reviews = new ArrayList<>((List<Object>) read("reviews.json"));
        qa = new ArrayList<>((List<Object>) read("qa.json"));
        reading = (Map<String, Object>) read("reading.json");
        readNotes();
    }

    private Object read(String name) throws IOException
    {
        return Json.parse(new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8624;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        ShopStandIn standIn = new ShopStandIn(data);
        standIn.start(port);
        System.out.println("shop stand-in listening on http://127.0.0.1:" + standIn.port() + " (data: " + data + ")");
    }

    /** Starts on the given port of this machine (0: a free one). */
    public ShopStandIn start(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    public String address()
    {
        return "http://127.0.0.1:" + port();
    }

    public void stop()
    {
        server.stop(0);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException
    {
        byte[] reply;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try
        {
            String path = exchange.getRequestURI().getPath();
            String body = readBody(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, Object> request = parseRequest(body, contentType, exchange.getRequestURI().getRawQuery());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Object answer = route(path, request, auth);
            if (answer instanceof String)
            {
                type = "text/plain; charset=utf-8";
                reply = ((String) answer).getBytes(StandardCharsets.UTF_8);
            }
            else if (answer instanceof byte[])
            {
                type = "application/octet-stream";
                reply = (byte[]) answer;
            }
            else if (answer == null)
            {
                status = 404;
                reply = Json.write(result(-1, "no such route: " + path)).getBytes(StandardCharsets.UTF_8);
            }
            else
            {
                reply = Json.write(answer).getBytes(StandardCharsets.UTF_8);
            }
        }
        catch (RuntimeException e)
        {
            status = 400;
            reply = Json.write(result(-1, "bad request: " + e.getMessage())).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(reply);
        }
    }

    private static String readBody(InputStream in) throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0)
        {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> parseRequest(String body, String contentType, String query)
    {
        Map<String, Object> request = new LinkedHashMap<>();
        if (query != null)
        {
            request.putAll(form(query));
        }
        if (contentType != null && contentType.startsWith("multipart/"))
        {
            // Only the form fields matter here (aplNo); file parts are counted.
            int files = 0;
            for (String part : body.split("--"))
            {
                int nameAt = part.indexOf("name=\"");
                if (nameAt < 0)
                {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                if (part.contains("filename="))
                {
                    files++;
                    continue;
                }
                int valueAt = part.indexOf("\r\n\r\n");
                if (valueAt > 0)
                {
                    request.put(name, part.substring(valueAt + 4).trim());
                }
            }
            request.put("_files", files);
        }
        else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
        {
            request.putAll(form(body));
        }
        else if (!body.trim().isEmpty())
        {
            Object parsed = Json.parse(body);
            if (parsed instanceof Map)
            {
                request.putAll((Map<String, Object>) parsed);
            }
        }
        return request;
    }

    private static Map<String, Object> form(String text)
    {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String pair : text.split("&"))
        {
            if (pair.isEmpty())
            {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.put(key.startsWith("?") ? key.substring(1) : key, value);
        }
        return values;
    }

    // ---------------------------------------------------------------- routes

    private Object route(String path, Map<String, Object> req, String auth)
    {
        String route = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/checkip.amazonaws.com"))
        {
            // The public-IP lookup always answers the loopback address here, unlike
            // checkip.amazonaws.com, which answers the caller's public address.
            return "127.0.0.1\n";
        }
        if (path.endsWith("_Banners.js"))
        {
            return banners;
        }
        if (path.contains("/Fonts/font/"))
        {
            return font(route);
        }
        switch (route)
        {
            // sign-in and devices
            case "eBookAPPLogin": return login(req, auth);
            case "RequestUserDeviceCheck": return deviceCheck(req, true);
            case "RequestUserDeviceAuth": return deviceCheck(req, true);
            case "RequestUserDeviceUpdate": return deviceUpdate(req);
            case "RequestUserDeviceDelete": return deviceDelete(req);
            case "SetVersionUpdate": return knownUser(req) ? result(200, "version saved") : result(-104, "no such user");
            case "GetOneTimeAuthNumber": return oneTimeAuthNumber(req);
            case "GetOneTimeAuthStatus": return oneTimeAuthStatus(req);
            case "RequestCremaCouponRegist": return !knownUser(req) ? result(-104, "no such user") : register(req.get("couponNo")) ? result(100, "coupon registered") : result(-1, "no such coupon, or already registered");
            case "BookClubUserInfo": return bookClubInfo(auth);
            case "SetAppInstallation": return number(req.get("memno")) == userNo() ? "<result>OK</result>" : "<result>UNKNOWN_MEMBER</result>";
            // purchases
            case "GetPurchaseList": return purchaseInfo(req);
            case "GetLoginPurchaseList": return loginPurchaseList(req);
            case "GetUserFlatRateList": case "GetEbookFlatRateList": case "GetPurchaseSelect": return flatRate(req);
            case "RequestHiddenProduct": return hide(req);
            // licence and download
            case "RequestDrmOrder": return result(LICENCE_REFUSED, "licence refused: the shop stand-in issues no DRM licences");
            case "SetDownloadSuccess": return downloadSuccess(req);
            case "GetContentsText": return contentsText(req);
            case "GetEbookKepubGoodsNo": return goodsNo(req);
            case "validate": return gateway(signedIn(auth), signedIn(auth) ? "token valid" : "token expired");
            // reading state
            case "RequestEbookPackageList": return annotationSync(req);
            case "RequestSelectedEbookSync": return bookshelfSync(req);
            case "RequestEbookReadList": return readList(req);
            // reading life
            case "GetEbookCalPurchaseList": return calendarPurchases(req);
            case "GetSyncEbookReadList": return calendarReads(req);
            case "selectUserReadTarget": return readGoal(req);
            case "selectUserMoreReadTarget": return readGoalMore(req);
            case "InserteBookUserTarget": return setReadGoal(req);
            case "InsertEbookCalImage": return calendarImage(req);
            case "GetUserNoteList": return noteList(req);
            case "GetUserNoteDetailList": case "GetUserNoteDateList": return noteDetails(req, route);
            case "selectUserReadAuthorList": return authors(req);
            case "selectUserReadDispList": return readCategories(req);
            // shop pages: categories, reviews, Q&A
            case "GetCategoryList": return tasteCategories(auth);
            case "GetCategoryInsert": return setTasteCategories(req, auth);
            case "GetDispMemRecommendList": return tasteBooks(auth);
            case "GetBestGoodsDispList": return bestSellers();
            case "GetEbookFinishInfo": return finishInfo(req, auth);
            case "GetAwordReviewInfo": case "GetAwordReviewList": case "GetAwordReviewMoreList": return awordReviews(req, auth);
            case "GetMyReviewList": return reviewList(req, auth);
            case "InsertMyReview": return insertReview(req, auth);
            case "DeleteMyReview": return deleteReview(req, auth);
            case "insertReviewToRecom": return likeReview(req, auth);
            case "GetUserBlogInfo": return blogInfo(auth);
            case "GetEbookBlogArtList": return blogArts();
            case "GetMyQaList": return myQaList(auth);
            case "GetMyQaDetail": return myQaDetail(req, auth);
            case "GetMyQaDetailList": return myQaDetailList(req, auth);
            case "InsertMyQaDetail": return insertQa(req, auth, false);
            case "UpdateMyQaDetail": return insertQa(req, auth, true);
            case "DeleteMyQa": return deleteQa(req, auth);
            case "SetFileUpload": return uploadQaFiles(req, auth);
            case "updateQaProc": return gateway(auth != null && tokens.containsKey(token(auth)), "ok");
            case "GetMyOrderList": return myOrders(auth);
            case "GetNoticeList": return notices(auth);
            case "SetEbookB2bNotify": return gateway(true, "saved");
            case "BookClubCoupInsert": case "DeviceBookClubCoupInsert": return coupon(req);
            case "issues.json": return typoReport(req);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> result(int code, String message)
    {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("resultCode", code);
        map.put("resultMessage", message);
        return map;
    }

    private static Map<String, Object> gateway(boolean success, String message)
    {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("success", success);
        map.put("message", message);
        map.put("resultCode", success ? 100 : -100);
        return map;
    }

    private static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String text(Object value)
    {
        if (value == null)
        {
            return "";
        }
        if (value instanceof Double && ((Double) value) == Math.floor((Double) value))
        {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    private static int number(Object value)
    {
        String text = text(value);
        return text.isEmpty() ? 0 : (int) Double.parseDouble(text);
    }

    private int userNo()
    {
        return number(account.get("userNo"));
    }

    private boolean knownUser(Map<String, Object> req)
    {
        return number(req.get("userNo")) == userNo();
    }

    private static String token(String auth)
    {
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : auth;
    }

    private boolean signedIn(String auth)
    {
        return auth != null && tokens.containsKey(token(auth));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value)
    {
        return (Map<String, Object>) value;
    }

    private Map<String, Object> purchaseByEbook(String ebookId)
    {
        for (Object p : purchases)
        {
            if (text(map(p).get("ebookId")).equals(ebookId) || text(map(p).get("ebookCode")).equals(ebookId))
            {
                return map(p);
            }
            // the books of a set
            for (Object book : map(p).get("ebookList") instanceof List ? (List<?>) map(p).get("ebookList") : List.of())
            {
                if (text(map(book).get("ebookId")).equals(ebookId)) return map(book);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- sign-in and devices

    private Object login(Map<String, Object> req, String auth)
    {
        boolean byToken = auth != null && tokens.containsKey(token(auth));
        if (!byToken)
        {
            String id = text(req.get("loginId"));
            String password = text(req.get("loginPw"));
            if (!id.equals(account.get("userId")))
            {
                Map<String, Object> answer = gateway(false, "unknown id");
                answer.put("resultCode", -101);
                return answer;
            }
            if (!password.equals(account.get("password")))
            {
                // -102 is the app's dormant-account answer: a wrong password is refused like an unknown id.
                Map<String, Object> answer = gateway(false, "wrong password");
                answer.put("resultCode", -101);
                return answer;
            }
        }
        String token = byToken ? token(auth) : "tok-" + userNo() + "-" + sequence.incrementAndGet();
        tokens.put(token, text(account.get("userId")));
        Map<String, Object> answer = gateway(true, "signed in");
        answer.put("user_Id", account.get("userId"));
        answer.put("user_No", userNo());
        answer.put("auth_Token", token);
        answer.put("user_Nm", account.get("name"));
        answer.put("user_Lvl_Code", account.get("levelCode"));
        answer.put("user_Lvl_Nm", account.get("levelName"));
        answer.put("user_Sex", account.get("sex"));
        answer.put("user_Age", number(account.get("age")));
        answer.put("user_Age_Group", number(account.get("ageGroup")));
        answer.put("user_Addr_Code", account.get("addrCode"));
        answer.put("user_Addr_Nm", account.get("addrName"));
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("last_Ord_Dts", account.get("lastOrderDate"));
        answer.put("ord_Info", order);
        Map<String, Object> club = map(account.get("bookClub"));
        Map<String, Object> bookClub = new LinkedHashMap<>();
        bookClub.put("goods_Nm", club.get("goodsName"));
        bookClub.put("bookClub_Str_Dts", club.get("start"));
        bookClub.put("bookClub_End_Dts", club.get("end"));
        bookClub.put("use_Yn", club.get("useYn"));
        answer.put("bookClub_Info", bookClub);
        Map<String, Object> deviceReq = new LinkedHashMap<>(req);
        deviceReq.put("userNo", userNo());
        answer.put("Kepub_Info", deviceCheck(deviceReq, true));
        return answer;
    }

    /** Registers the sending device (up to the account's limit) and lists the registered ones. */
    private Map<String, Object> deviceCheck(Map<String, Object> req, boolean register)
    {
        if (!knownUser(req))
        {
            Map<String, Object> answer = result(-104, "no data for this user");
            answer.put("isSuccess", false);
            return answer;
        }
        String deviceId = text(req.get("deviceId"));
        if (register && !deviceId.isEmpty() && !devices.containsKey(deviceId))
        {
            if (devices.size() >= number(account.get("deviceLimit")))
            {
                Map<String, Object> answer = result(-103, "device limit reached");
                answer.put("isSuccess", false);
                answer.put("userNo", userNo());
                answer.put("userId", account.get("userId"));
                answer.put("deviceList", new ArrayList<>(devices.values()));
                return answer;
            }
            Map<String, Object> device = new LinkedHashMap<>();
            device.put("deviceId", deviceId);
            device.put("deviceName", req.containsKey("deviceName") ? text(req.get("deviceName")) : "Android device");
            device.put("deviceType", req.containsKey("deviceType") ? text(req.get("deviceType")) : "ANDROID");
            device.put("regDate", now());
            devices.put(deviceId, device);
        }
        Map<String, Object> answer = result(100, "ok");
        answer.put("isSuccess", true);
        answer.put("userNo", userNo());
        answer.put("deviceList", new ArrayList<>(devices.values()));
        return answer;
    }

    private Object deviceUpdate(Map<String, Object> req)
    {
        String deviceId = text(req.get("deviceId"));
        if (!knownUser(req) || !devices.containsKey(deviceId))
        {
            return result(-200, "device update failed");
        }
        devices.get(deviceId).put("deviceName", text(req.get("deviceName")));
        Map<String, Object> answer = deviceCheck(req, false);
        answer.put("resultCode", 200);
        return answer;
    }

    private Object deviceDelete(Map<String, Object> req)
    {
        Object info = req.get("deviceInfo");
        String deviceId = info instanceof Map ? text(map(info).get("deviceId")) : text(req.get("deviceId"));
        if (!knownUser(req) || devices.remove(deviceId) == null)
        {
            return result(-300, "device delete failed");
        }
        Map<String, Object> answer = deviceCheck(req, false);
        answer.put("resultCode", 300);
        return answer;
    }

    private final Map<Integer, Long> authNumbers = new LinkedHashMap<>();

    private Object oneTimeAuthNumber(Map<String, Object> req)
    {
        if (!knownUser(req))
        {
            return result(-100, "no such user");
        }
        int authNo = 100000 + Math.floorMod((userNo() * 31 + sequence.incrementAndGet()) * 7919, 900000);
        authNumbers.put(authNo, System.currentTimeMillis());
        Map<String, Object> answer = result(100, "ok");
        answer.put("authNo", authNo);
        return answer;
    }

    private Object oneTimeAuthStatus(Map<String, Object> req)
    {
        Long issued = authNumbers.get(number(req.get("authNo")));
        if (issued == null)
        {
            return result(-100, "unknown or ended auth number");
        }
        if (System.currentTimeMillis() - issued > 180_000)
        {
            return result(-106, "auth number timed out");
        }
        // Nobody confirms the number on another device here, so it stays in processing.
        return result(-105, "processing");
    }

    private Object bookClubInfo(String auth)
    {
        if (!signedIn(auth))
        {
            return gateway(false, "not signed in");
        }
        Map<String, Object> club = map(account.get("bookClub"));
        Map<String, Object> answer = gateway(true, "ok");
        answer.put("goodsNm", club.get("goodsName"));
        answer.put("ordStrDts", club.get("start"));
        answer.put("ordEndDts", club.get("end"));
        answer.put("useYn", club.get("useYn"));
        return answer;
    }

    // ---------------------------------------------------------------- purchases

    /**
     * The account's purchases ordered after syncDate (all of them for an empty date), the hidden ones as deleted; the
     * series metas of the books sent (series.json) and the main categories (9-digit numbers) their categoryNo is in.
     */
    private Map<String, Object> purchaseInfo(Map<String, Object> req)
    {
        if (!knownUser(req))
        {
            Map<String, Object> answer = result(-100, "purchase list: no such user");
            answer.put("userNo", null);
            return answer;
        }
        String since = text(req.get("syncDate"));
        List<Object> books = new ArrayList<>();
        for (Object p : purchases)
        {
            Map<String, Object> purchase = map(p);
            boolean hid = hidden.contains(text(purchase.get("purchaseListSeq")));
            if (hid || since.isEmpty() || text(purchase.get("orderDate")).compareTo(since) > 0)
            {
                Map<String, Object> copy = new LinkedHashMap<>(purchase);
                copy.put("userNo", userNo());
                // A hidden book goes as deleted, so that the app takes it off its list.
                if (hid) copy.put("purchaseStatusCd", "D");
                books.add(copy);
            }
        }
        List<Object> metas = new ArrayList<>();
        for (Object m : series)
        {
            if (books.stream().anyMatch(b -> text(map(b).get("seriesCode")).equals(text(map(m).get("seriesCode"))))) metas.add(m);
        }
        List<Object> kinds = new ArrayList<>();
        for (Object c : categories)
        {
            String no = String.format("%09d", number(map(c).get("dispNo")));
            if (books.stream().anyMatch(b -> text(map(b).get("categoryNo")).startsWith(no)))
            {
                kinds.add(new LinkedHashMap<>(Map.of("categoryNo", no, "categoryName", map(c).get("dispNm"))));
            }
        }
        Map<String, Object> answer = result(100, "ok");
        answer.put("userNo", userNo());
        answer.put("syncDate", now());
        answer.put("ebookList", books);
        answer.put("seriesMetaList", metas);
        answer.put("categoryInfo", kinds);
        return answer;
    }

    private Object loginPurchaseList(Map<String, Object> req)
    {
        List<Object> list = new ArrayList<>();
        Object users = req.get("userInfoList");
        if (users instanceof List)
        {
            for (Object u : (List<?>) users)
            {
                Map<String, Object> user = map(u);
                if (!text(user.get("userId")).equals(account.get("userId")) || !text(user.get("password")).equals(account.get("password")))
                {
                    return result(-101, "wrong id or password");
                }
                Map<String, Object> one = new LinkedHashMap<>();
                one.put("userNo", userNo());
                one.put("syncDate", "");
                list.add(purchaseInfo(one));
            }
        }
        Map<String, Object> answer = result(100, "ok");
        answer.put("purchaseList", list);
        return answer;
    }

    private Object flatRate(Map<String, Object> req)
    {
        Map<String, Object> answer = purchaseInfo(req);
        if (number(answer.get("resultCode")) == 100)
        {
            List<Object> club = new ArrayList<>();
            for (Object p : (List<?>) answer.get("ebookList"))
            {
                if ("BC".equals(map(p).get("sellerOrderCd")))
                {
                    club.add(p);
                }
            }
            answer.put("ebookList", club);
        }
        return answer;
    }

    private Object hide(Map<String, Object> req)
    {
        if (number(req.get("data")) != userNo())
        {
            return result(-100, "no such user");
        }
        String seq = req.get("ebook") instanceof Map ? text(map(req.get("ebook")).get("purchaseListSeq")) : "";
        for (Object p : purchases)
        {
            if (text(map(p).get("purchaseListSeq")).equals(seq))
            {
                hidden.add(seq);
                return result(100, "ok");
            }
        }
        return result(-100, "no such purchase");
    }

    private Object downloadSuccess(Map<String, Object> req)
    {
        boolean known = knownUser(req) && purchaseByEbook(text(req.get("ebookCode"))) != null;
        Map<String, Object> answer = result(known ? 100 : -100, known ? "ok" : "no such purchase");
        answer.put("isSuccess", known);
        return answer;
    }

    private Object contentsText(Map<String, Object> req)
    {
        Map<String, Object> purchase = purchaseByEbook(text(req.get("ebookCode")));
        if (purchase == null)
        {
            return result(-100, "no such book");
        }
        Map<String, Object> answer = result(100, "ok");
        answer.put("contentsText", purchase.get("title") + " by " + purchase.get("authorName") + ", " + purchase.get("publishingName"));
        return answer;
    }

    private Object goodsNo(Map<String, Object> req)
    {
        Map<String, Object> purchase = purchaseByEbook(text(req.get("ebookCode")));
        Map<String, Object> answer = gateway(purchase != null, purchase != null ? "ok" : "no such book");
        if (purchase != null)
        {
            answer.put("goodsNo", number(purchase.get("ebookId")));
            answer.put("GOODS_NO", text(purchase.get("ebookId")));
        }
        return answer;
    }

    // ---------------------------------------------------------------- reading state

    /** Keeps what the app sends for each book and answers with the kept state of the first one. */
    @SuppressWarnings("unchecked")
    private Object annotationSync(Map<String, Object> req)
    {
        if (!knownUser(req))
        {
            return result(-100, "no such user");
        }
        Object sent = req.get("syncEbookList");
        List<Object> answerList = new ArrayList<>();
        if (sent instanceof List)
        {
            for (Object e : (List<?>) sent)
            {
                Map<String, Object> ebook = map(e);
                String ebookId = text(ebook.get("ebookId"));
                Map<String, Object> kept = (Map<String, Object>) annotations.computeIfAbsent(ebookId, k -> newEbookState(k));
                for (String list : new String[] {"syncBookmarkList", "syncHighlightList", "syncMemoList"})
                {
                    if (ebook.get(list) instanceof List)
                    {
                        if (!((List<?>) ebook.get(list)).isEmpty()) stamp(kept, list, req);
                        List<Object> keptList = (List<Object>) kept.get(list);
                        for (Object item : (List<?>) ebook.get(list))
                        {
                            // One note per place in the book: a change (C, U) replaces it, a delete (D) removes it;
                            // what is kept is answered as synced (S).
                            Map<String, Object> copy = new LinkedHashMap<>(map(item));
                            keptList.removeIf(k -> samePlace(map(k), copy));
                            if ("D".equals(text(copy.get("statusCd")))) continue;
                            copy.put("statusCd", "S");
                            copy.put("seq", sequence.incrementAndGet());
                            copy.putIfAbsent("regDt", now());
                            keptList.add(copy);
                        }
                    }
                }
                if (ebook.get("syncLastpage") instanceof Map)
                {
                    Map<String, Object> last = new LinkedHashMap<>(map(ebook.get("syncLastpage")));
                    last.put("seq", sequence.incrementAndGet());
                    last.putIfAbsent("regDt", now());
                    kept.put("syncLastpage", last);
                    stamp(kept, "syncLastpage", req);
                }
                for (String field : new String[] {"favor", "lastReadPercent", "finishRead", "finishReadDate"})
                {
                    if (ebook.containsKey(field))
                    {
                        kept.put(field, ebook.get(field));
                        stamp(kept, field, req);
                    }
                }
                answerList.add(kept);
            }
        }
        Map<String, Object> answer = result(100, "ok");
        answer.put("syncEbookList", answerList);
        return answer;
    }

    private static boolean samePlace(Map<String, Object> a, Map<String, Object> b)
    {
        for (String key : new String[] {"chapterNo", "startPath", "startOffset", "endPath", "endOffset"})
        {
            if (!text(a.get(key)).equals(text(b.get(key)))) return false;
        }
        return true;
    }

    private Map<String, Object> newEbookState(String ebookId)
    {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("seq", sequence.incrementAndGet());
        state.put("ebookId", ebookId);
        state.put("favor", 0);
        state.put("lastReadPercent", 0);
        state.put("finishRead", 0);
        state.put("finishReadCount", 0);
        state.put("finishReadDate", "");
        state.put("statusCd", "U");
        state.put("regDt", now());
        state.put("syncStatusList", new ArrayList<>());
        state.put("syncBookmarkList", new ArrayList<>());
        state.put("syncHighlightList", new ArrayList<>());
        state.put("syncMemoList", new ArrayList<>());
        return state;
    }

    @SuppressWarnings("unchecked")
    /** The sync type codes of a status entry, by the field that changed (the app's page-sync parser reads these). */
    private static final List<String> SYNC_TYPES = List.of("syncLastpage", "syncBookmarkList", "syncHighlightList",
            "syncMemoList", "syncUnidocsPdf", "lastReadPercent", "favor", "finishRead");

    private void stamp(Map<String, Object> kept, String field, Map<String, Object> req)
    {
        int type = SYNC_TYPES.indexOf(field.equals("finishReadDate") ? "finishRead" : field);
        List<Object> statuses = (List<Object>) kept.get("syncStatusList");
        statuses.removeIf(s -> Integer.valueOf(type).equals(map(s).get("syncTypeCd")));
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("syncTypeCd", type);
        status.put("lastUpdateDate", now());
        status.put("lastUpdateDeviceId", text(req.get("deviceId")));
        status.put("lastUpdateDeviceName", text(req.get("deviceName")));
        statuses.add(status);
        kept.put("lastUpdateDate", now());
    }

    private Object bookshelfSync(Map<String, Object> req)
    {
        List<Object> list = new ArrayList<>();
        Object ids = req.get("ebookIdList");
        if (ids instanceof List)
        {
            for (Object id : (List<?>) ids)
            {
                Object state = annotations.get(text(id));
                list.add(state != null ? state : newEbookState(text(id)));
            }
        }
        Map<String, Object> answer = result(100, "ok");
        answer.put("syncEbookList", list);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private Object readList(Map<String, Object> req)
    {
        List<Object> list = new ArrayList<>();
        Object ids = req.get("ebookIdList");
        String status = text(req.get("readStatus"));
        if (ids instanceof List)
        {
            for (Object id : (List<?>) ids)
            {
                if (!status.isEmpty())
                {
                    // The reader set the book's state (0 reading, 1 read, 2 unread) on the given day: the page sync
                    // answers it, and a read book is finished on that day.
                    Map<String, Object> kept = (Map<String, Object>) annotations.computeIfAbsent(text(id), k -> newEbookState(k));
                    String date = text(req.get("year")) + "-" + text(req.get("month")) + "-" + text(req.get("day")) + now().substring(10);
                    kept.put("finishRead", number(status));
                    kept.put("finishReadDate", status.equals("1") ? date : "");
                    stamp(kept, "finishRead", req);
                    ((List<Object>) reading.get("finished")).removeIf(f -> text(map(f).get("ebookId")).equals(text(id)));
                    if (status.equals("1")) ((List<Object>) reading.get("finished")).add(new LinkedHashMap<>(Map.of("ebookId", text(id), "finishReadDts", date)));
                }
                Map<String, Object> finished = finished(text(id));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("seq", sequence.incrementAndGet());
                row.put("finishRead", finished != null ? 1 : status.equals("2") ? 2 : 0);
                row.put("finishReadCount", finished != null ? 1 : 0);
                row.put("finishReadDate", finished != null ? finished.get("finishReadDts") : "");
                list.add(row);
            }
        }
        Map<String, Object> answer = result(100, "ok");
        answer.put("setList", list);
        return answer;
    }

    private Map<String, Object> finished(String ebookId)
    {
        for (Object f : (List<?>) reading.get("finished"))
        {
            if (text(map(f).get("ebookId")).equals(ebookId))
            {
                return map(f);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- reading life

    /** The reader's notes kept at the shop (reading.json "notes"), as another device of theirs synced them. */
    private void readNotes()
    {
        for (Object n : (List<?>) reading.getOrDefault("notes", new ArrayList<>()))
        {
            Map<String, Object> state = newEbookState(text(map(n).get("ebookId")));
            state.putAll(map(n));
            annotations.put(text(state.get("ebookId")), state);
        }
    }

    private Object calendarPurchases(Map<String, Object> req)
    {
        String prefix = text(req.get("calYear")) + "-" + pad(text(req.get("calMonth")));
        List<Object> list = new ArrayList<>();
        for (Object p : purchases)
        {
            Map<String, Object> purchase = map(p);
            String date = text(purchase.get("orderDate"));
            if (date.startsWith(prefix))
            {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("seq", list.size() + 1);
                row.put("ebookCode", purchase.get("ebookCode"));
                row.put("ebookId", text(purchase.get("ebookId")));
                row.put("itemName", purchase.get("title"));
                row.put("writeName", purchase.get("authorName"));
                row.put("publishName", purchase.get("publishingName"));
                row.put("imgUrl", "/m.ebookstore.example/img/" + text(purchase.get("ebookCode")) + ".png");
                row.put("orderId", purchase.get("orderSeq"));
                row.put("orderDts", date);
                row.put("purchaseYear", date.substring(0, 4));
                row.put("purchaseMonth", date.substring(5, 7));
                row.put("purchaseDay", date.substring(8, 10));
                row.put("finishImageYn", text(purchase.get("ebookId")).equals(coverPicks.get("1 " + date.substring(0, 10))) ? "Y" : "N");
                list.add(row);
            }
        }
        Map<String, Object> answer = result(100, "ok");
        answer.put("userNo", userNo());
        answer.put("calYear", text(req.get("calYear")));
        answer.put("calMonth", text(req.get("calMonth")));
        answer.put("ebookCalPurchaseList", list);
        return answer;
    }

    private Object calendarReads(Map<String, Object> req)
    {
        String prefix = text(req.get("calYear")) + "-" + pad(text(req.get("calMonth")));
        List<Object> list = new ArrayList<>();
        for (Object f : (List<?>) reading.get("finished"))
        {
            String date = text(map(f).get("finishReadDts"));
            Map<String, Object> purchase = purchaseByEbook(text(map(f).get("ebookId")));
            if (date.startsWith(prefix) && purchase != null)
            {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("seq", list.size() + 1);
                row.put("ebookId", text(purchase.get("ebookId")));
                row.put("ebookCode", purchase.get("ebookCode"));
                row.put("itemName", purchase.get("title"));
                row.put("writeName", purchase.get("authorName"));
                row.put("publishName", purchase.get("publishingName"));
                row.put("imgUrl", "/m.ebookstore.example/img/" + text(purchase.get("ebookCode")) + ".png");
                row.put("finishRead", 1);
                row.put("finishReadDts", date);
                row.put("finishReadYear", date.substring(0, 4));
                row.put("finishReadMonth", date.substring(5, 7));
                row.put("finishReadDay", date.substring(8, 10));
                row.put("finishImageYn", text(purchase.get("ebookId")).equals(coverPicks.get("0 " + date.substring(0, 10))) ? "Y" : "N");
                list.add(row);
            }
        }
        Map<String, Object> answer = result(100, "ok");
        answer.put("userNo", text(userNo()));
        answer.put("calYear", text(req.get("calYear")));
        answer.put("calMonth", text(req.get("calMonth")));
        answer.put("syncEbookReadList", list);
        return answer;
    }

    private static String pad(String month)
    {
        return month.length() == 1 ? "0" + month : month;
    }

    private int finishedIn(String year, String month)
    {
        int count = 0;
        for (Object f : (List<?>) reading.get("finished"))
        {
            String date = text(map(f).get("finishReadDts"));
            if (date.startsWith(year) && (month == null || date.startsWith(year + "-" + pad(month))))
            {
                count++;
            }
        }
        return count;
    }

    private Object readGoal(Map<String, Object> req)
    {
        String year = new SimpleDateFormat("yyyy").format(new Date());
        int target = number(map(reading.get("goals")).get(year));
        int read = finishedIn(year, null);
        Map<String, Object> answer = result(100, "ok");
        answer.put("yearNow", Integer.parseInt(year));
        answer.put("monthNow", Integer.parseInt(new SimpleDateFormat("M").format(new Date())));
        answer.put("targetCnt", target);
        answer.put("readCnt", read);
        answer.put("readTotCnt", read);
        answer.put("readAddCnt", Math.max(0, target - read));
        answer.put("readPer", target == 0 ? 0 : read * 100 / target);
        answer.put("readInfoList", monthly(year, target));
        return answer;
    }

    private List<Object> monthly(String year, int target)
    {
        List<Object> list = new ArrayList<>();
        for (int m = 1; m <= 12; m++)
        {
            int read = finishedIn(year, String.valueOf(m));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("seq", m);
            row.put("readYear", year);
            row.put("readMonth", String.valueOf(m));
            row.put("readCnt", read);
            row.put("readTarget", target / 12);
            row.put("readPer", target == 0 ? 0 : read * 100 / Math.max(1, target / 12));
            list.add(row);
        }
        return list;
    }

    private Object readGoalMore(Map<String, Object> req)
    {
        String year = req.containsKey("year") && !text(req.get("year")).isEmpty() ? text(req.get("year")) : new SimpleDateFormat("yyyy").format(new Date());
        int target = number(map(reading.get("goals")).get(year));
        int read = finishedIn(year, null);
        Map<String, Object> answer = result(100, "ok");
        answer.put("readTotCnt", read);
        answer.put("readTotPer", target == 0 ? 0 : read * 100 / target);
        answer.put("readTotTargetPer", target);
        answer.put("readInfoList", monthly(year, target));
        return answer;
    }

    private Object setReadGoal(Map<String, Object> req)
    {
        if (!knownUser(req))
        {
            return result(-100, "no such user");
        }
        int target = number(req.get("target"));
        map(reading.get("goals")).put(new SimpleDateFormat("yyyy").format(new Date()), target);
        Map<String, Object> answer = result(100, "ok");
        answer.put("tarGet", target);
        return answer;
    }

    private Object calendarImage(Map<String, Object> req)
    {
        Map<String, Object> answer = result(knownUser(req) ? 100 : -100, knownUser(req) ? "ok" : "no such user");
        // imageInsertYn Y makes the book the day's cover in that calendar (calGb); N takes it back.
        String day = text(req.get("calGb")) + " " + text(req.get("calDate"));
        if (knownUser(req) && "Y".equals(text(req.get("imageInsertYn")))) coverPicks.put(day, text(req.get("ebookId")));
        else if (knownUser(req)) coverPicks.remove(day, text(req.get("ebookId")));
        for (String key : new String[] {"userNo", "ebookId", "calDate", "imageInsertYn", "calGb"})
        {
            answer.put(key, req.get(key));
        }
        return answer;
    }

    @SuppressWarnings("unchecked")
    private Object noteList(Map<String, Object> req)
    {
        List<Object> list = new ArrayList<>();
        for (Object s : annotations.values())
        {
            Map<String, Object> state = map(s);
            Map<String, Object> purchase = purchaseByEbook(text(state.get("ebookId")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("seq", list.size() + 1);
            row.put("ebookId", state.get("ebookId"));
            row.put("goodsNm", purchase != null ? purchase.get("title") : "");
            row.put("authorNm", purchase != null ? purchase.get("authorName") : "");
            row.put("bookMarkCnt", ((List<Object>) state.get("syncBookmarkList")).size());
            row.put("highLightCnt", ((List<Object>) state.get("syncHighlightList")).size());
            row.put("memoCnt", ((List<Object>) state.get("syncMemoList")).size());
            row.put("regDt", state.get("regDt"));
            list.add(row);
        }
        Map<String, Object> answer = result(100, "ok");
        answer.put("noteList", list);
        return answer;
    }

    @SuppressWarnings("unchecked")
    private Object noteDetails(Map<String, Object> req, String route)
    {
        String ebookId = text(req.get("ebookId"));
        List<Object> list = new ArrayList<>();
        for (Object s : annotations.values())
        {
            Map<String, Object> state = map(s);
            if (!ebookId.isEmpty() && !ebookId.equals(state.get("ebookId")))
            {
                continue;
            }
            Map<String, Object> purchase = purchaseByEbook(text(state.get("ebookId")));
            // The kind as the app numbers it (NoteBookAdapter): 1 highlight, 2 bookmark, 3 memo.
            String[][] kinds = {{"syncBookmarkList", "2"}, {"syncHighlightList", "1"}, {"syncMemoList", "3"}};
            for (String[] kind : kinds)
            {
                for (Object a : (List<Object>) state.get(kind[0]))
                {
                    Map<String, Object> note = map(a);
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("seq", note.get("seq"));
                    row.put("ebookId", state.get("ebookId"));
                    row.put("goodsNm", text(purchase != null ? purchase.get("title") : ""));
                    row.put("noteGb", Integer.parseInt(kind[1]));
                    row.put("pagePerCent", note.get("pagePercent"));
                    row.put("regDt", note.get("regDt"));
                    row.put("strText", text(note.get("selectedText")));
                    row.put("strMemo", text(note.get("memo")));
                    row.put("backColor", text(note.get("backColor")));
                    list.add(row);
                }
            }
        }
        Map<String, Object> answer = result(100, "ok");
        answer.put("ebookId", ebookId);
        answer.put("totCnt", list.size());
        answer.put(route.equals("GetUserNoteDateList") ? "noteDateList" : "noteDetailList", list);
        return answer;
    }

    private Object authors(Map<String, Object> req)
    {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Object p : purchases)
        {
            counts.merge(text(map(p).get("authorName")), 1, Integer::sum);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet())
        {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("seq", list.size() + 1);
            row.put("authorName", e.getKey());
            row.put("authorCnt", e.getValue());
            list.add(row);
        }
        Map<String, Object> answer = result(100, "ok");
        answer.put("authorInfoList", list);
        return answer;
    }

    private Object readCategories(Map<String, Object> req)
    {
        List<Object> list = new ArrayList<>();
        for (Object c : categories)
        {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("seq", list.size() + 1);
            row.put("cateNo", text(map(c).get("dispNo")));
            row.put("cateNm", map(c).get("dispNm"));
            row.put("cateSubList", new ArrayList<>());
            list.add(row);
        }
        Map<String, Object> answer = result(100, "ok");
        answer.put("cateInfoList", list);
        return answer;
    }

    // ---------------------------------------------------------------- shop pages

    private Object tasteCategories(String auth)
    {
        if (!signedIn(auth))
        {
            return gateway(false, "not signed in");
        }
        List<Object> list = new ArrayList<>();
        for (Object c : categories)
        {
            Map<String, Object> row = new LinkedHashMap<>(map(c));
            row.put("selectYn", myCategories.contains(text(row.get("dispNo"))) ? "Y" : "N");
            list.add(row);
        }
        Map<String, Object> answer = gateway(true, "ok");
        answer.put("cateList", list);
        return answer;
    }

    private Object setTasteCategories(Map<String, Object> req, String auth)
    {
        if (!signedIn(auth))
        {
            return gateway(false, "not signed in");
        }
        myCategories.clear();
        for (String no : text(req.get("dispNoList")).split(","))
        {
            if (!no.trim().isEmpty())
            {
                myCategories.add(no.trim());
            }
        }
        return gateway(true, "saved " + myCategories.size());
    }

    private Object tasteBooks(String auth)
    {
        if (!signedIn(auth))
        {
            return gateway(false, "not signed in");
        }
        List<Object> list = new ArrayList<>();
        for (Object p : purchases)
        {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("goodsNo", number(map(p).get("ebookId")));
            row.put("dispNo", myCategories.isEmpty() ? 0 : Integer.parseInt(myCategories.iterator().next()));
            row.put("imageUrl", "/m.ebookstore.example/img/" + text(map(p).get("ebookCode")) + ".png");
            row.put("linkUrl", "/m.ebookstore.example/goods/" + number(map(p).get("ebookId")));
            list.add(row);
        }
        Map<String, Object> answer = gateway(true, "ok");
        answer.put("cateGoodsList", list);
        return answer;
    }

    private Object bestSellers()
    {
        List<Object> list = new ArrayList<>();
        for (Object p : purchases)
        {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("goodsNo", number(map(p).get("ebookId")));
            row.put("goodsNm", map(p).get("title"));
            row.put("reviewCnt", reviewsOf(number(map(p).get("ebookId"))).size());
            list.add(row);
        }
        list.sort((a, b) -> number(map(b).get("reviewCnt")) - number(map(a).get("reviewCnt")));
        Map<String, Object> answer = gateway(true, "ok");
        answer.put("goodsList", list);
        return answer;
    }

    private List<Map<String, Object>> reviewsOf(int goodsNo)
    {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object r : reviews)
        {
            if (number(map(r).get("goodsNo")) == goodsNo)
            {
                list.add(map(r));
            }
        }
        return list;
    }

    private Object finishInfo(Map<String, Object> req, String auth)
    {
        if (!signedIn(auth))
        {
            return gateway(false, "not signed in");
        }
        Map<String, Object> purchase = purchaseByEbook(text(req.get("code")));
        int goodsNo = purchase != null ? number(purchase.get("ebookId")) : 0;
        List<Map<String, Object>> list = reviewsOf(goodsNo);
        double sum = 0;
        boolean mine = false;
        for (Map<String, Object> r : list)
        {
            sum += number(r.get("star"));
            mine |= number(r.get("memNo")) == userNo();
        }
        List<Object> others = new ArrayList<>();
        for (Object p : purchases)
        {
            if (p != purchase)
            {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("goodsNo", number(map(p).get("ebookId")));
                row.put("goodsNm", map(p).get("title"));
                row.put("imageUrl", "/m.ebookstore.example/img/" + text(map(p).get("ebookCode")) + ".png");
                row.put("linkUrl", "/m.ebookstore.example/goods/" + number(map(p).get("ebookId")));
                others.add(row);
            }
        }
        Map<String, Object> answer = gateway(purchase != null, purchase != null ? "ok" : "no such book");
        answer.put("goodsNo", goodsNo);
        answer.put("starAvg", list.isEmpty() ? 0 : Math.round(sum * 2 / list.size() * 10) / 10.0);
        answer.put("awordWriteYn", mine ? "Y" : "N");
        answer.put("list", others);
        return answer;
    }

    private Object awordReviews(Map<String, Object> req, String auth)
    {
        int goodsNo = number(req.get("goodsNo"));
        // Without a book (the reading life's list) the answer is the signed-in member's own reviews.
        if (goodsNo == 0 && !signedIn(auth))
        {
            return gateway(false, "not signed in");
        }
        List<Object> list = new ArrayList<>();
        int[] stars = new int[6];
        for (Object r : goodsNo == 0 ? reviews : new ArrayList<Object>(reviewsOf(goodsNo)))
        {
            Map<String, Object> review = map(r);
            if (goodsNo == 0 && number(review.get("memNo")) != userNo())
            {
                continue;
            }
            Map<String, Object> purchase = purchaseByEbook(text(review.get("goodsNo")));
            Map<String, Object> row = new LinkedHashMap<>(review);
            row.put("dispNm", categoryName(review.get("dispNo")));
            row.put("goodsNm", purchase != null ? purchase.get("title") : "");
            row.put("goodsAuth", purchase != null ? purchase.get("authorName") : "");
            row.put("imageUrl", "/m.ebookstore.example/img/" + (purchase != null ? text(purchase.get("ebookCode")) : "none") + ".png");
            list.add(row);
            stars[Math.max(0, Math.min(5, number(review.get("star"))))]++;
        }
        Map<String, Object> totals = new LinkedHashMap<>();
        totals.put("totalCnt", list.size());
        for (int s = 1; s <= 5; s++)
        {
            totals.put("star" + s + "Cnt", stars[s]);
        }
        Map<String, Object> answer = gateway(true, "ok");
        answer.put("totalCount", list.size());
        answer.put("totCount", List.of(totals));
        answer.put("awordList", list);
        return answer;
    }

    private String categoryName(Object dispNo)
    {
        for (Object c : categories)
        {
            if (text(map(c).get("dispNo")).equals(text(dispNo)))
            {
                return text(map(c).get("dispNm"));
            }
        }
        return "";
    }

    private Object reviewList(Map<String, Object> req, String auth)
    {
        if (!signedIn(auth))
        {
            return gateway(false, "not signed in");
        }
        Map<String, Object> purchase = purchaseByEbook(text(req.get("code")));
        List<Map<String, Object>> all = reviewsOf(purchase != null ? number(purchase.get("ebookId")) : number(req.get("code")));
        int page = Math.max(1, number(req.get("page")));
        int size = Math.max(1, number(req.get("pageSize")) == 0 ? 10 : number(req.get("pageSize")));
        List<Object> list = new ArrayList<>();
        double sum = 0;
        for (Map<String, Object> review : all)
        {
            sum += number(review.get("star")) * 2;
        }
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++)
        {
            Map<String, Object> review = all.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("SEQ_NO", number(review.get("reviewNo")));
            row.put("MEM_NO", number(review.get("memNo")));
            row.put("NICK_NM", review.get("memId"));
            // Each row's rate is its stars (0 to 5), as the review list draws them; starAvg is ten-point.
            row.put("STAR_RATE", number(review.get("star")));
            row.put("COMMENT", review.get("comment"));
            row.put("RECOMM_CNT", number(review.get("recomCnt")));
            row.put("RECOMM_YN", "Y".equals(review.get("recomYn")) ? "Y" : "N");
            row.put("REG_DTS", review.get("regDts"));
            list.add(row);
        }
        Map<String, Object> answer = gateway(true, "ok");
        answer.put("goodsNo", purchase != null ? number(purchase.get("ebookId")) : number(req.get("code")));
        answer.put("starAvg", all.isEmpty() ? 0 : Math.round(sum / all.size() * 10) / 10.0);
        answer.put("totCnt", all.size());
        answer.put("reviewList", list);
        return answer;
    }

    private Object insertReview(Map<String, Object> req, String auth)
    {
        if (!signedIn(auth))
        {
            return gateway(false, "not signed in");
        }
        if (text(req.get("comment")).trim().isEmpty())
        {
            return gateway(false, "empty review");
        }
        Map<String, Object> review = new LinkedHashMap<>();
        review.put("reviewNo", sequence.incrementAndGet());
        review.put("goodsNo", number(req.get("goodsNo")));
        review.put("memNo", userNo());
        review.put("memId", account.get("userId"));
        review.put("star", number(req.get("star")));
        review.put("comment", text(req.get("comment")));
        // The shop's date and time, as the review screens read it (yyyy-MM-dd HH:mm:ss).
        review.put("regDts", now());
        reviews.add(review);
        return gateway(true, "review saved");
    }

    private Object deleteReview(Map<String, Object> req, String auth)
    {
        if (!signedIn(auth))
        {
            return gateway(false, "not signed in");
        }
        int reviewNo = number(req.get("reviewNo"));
        boolean removed = reviews.removeIf(r -> number(map(r).get("reviewNo")) == reviewNo && number(map(r).get("memNo")) == userNo());
        return gateway(removed, removed ? "deleted" : "not your review");
    }

    private Object likeReview(Map<String, Object> req, String auth)
    {
        if (!signedIn(auth))
        {
            return gateway(false, "not signed in");
        }
        for (Object r : reviews)
        {
            Map<String, Object> review = map(r);
            if (number(review.get("reviewNo")) == number(req.get("reviewNo")))
            {
                if ("Y".equals(review.get("recomYn")))
                {
                    return gateway(false, "already liked");
                }
                review.put("recomCnt", number(review.get("recomCnt")) + 1);
                review.put("recomYn", "Y");
                return gateway(true, "liked");
            }
        }
        return gateway(false, "no such review");
    }

    private Object blogInfo(String auth)
    {
        if (!signedIn(auth))
        {
            return gateway(false, "not signed in");
        }
        List<Object> list = new ArrayList<>();
        for (Object c : categories)
        {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("blogCateCd", text(map(c).get("dispNo")));
            row.put("blogCateNm", map(c).get("dispNm"));
            list.add(row);
        }
        Map<String, Object> answer = gateway(true, "ok");
        answer.put("blogCateList", list);
        return answer;
    }

    private Object blogArts()
    {
        List<Object> list = new ArrayList<>();
        for (Object n : notices)
        {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("artNo", number(map(n).get("noticeNo")));
            row.put("title", map(n).get("title"));
            row.put("regDts", map(n).get("regDts"));
            row.put("content", map(n).get("content"));
            list.add(row);
        }
        Map<String, Object> answer = gateway(true, "ok");
        answer.put("items", list);
        return answer;
    }

    /** The font host's file of one family: the data folder's copy under that name (fonts/), else none. */
    private byte[] font(String name)
    {
        Path file = dataDir.resolve("fonts").resolve(name);
        try
        {
            return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private Object notices(String auth)
    {
        Map<String, Object> answer = gateway(true, "ok");
        answer.put("noticeList", notices);
        return answer;
    }

    private Map<String, Object> qaEntry(int aplNo)
    {
        for (Object q : qa)
        {
            if (number(map(q).get("APL_NO")) == aplNo)
            {
                return map(q);
            }
        }
        return null;
    }

    private Object myQaList(String auth)
    {
        if (!signedIn(auth))
        {
            return gateway(false, "not signed in");
        }
        Map<String, Object> answer = gateway(true, "ok");
        answer.put("qaList", qa);
        return answer;
    }

    private Object myQaDetail(Map<String, Object> req, String auth)
    {
        Map<String, Object> entry = signedIn(auth) ? qaEntry(number(req.get("aplNo"))) : null;
        if (entry == null)
        {
            return gateway(false, signedIn(auth) ? "no such question" : "not signed in");
        }
        Map<String, Object> answer = gateway(true, "ok");
        answer.putAll(entry);
        return answer;
    }

    private Object myQaDetailList(Map<String, Object> req, String auth)
    {
        Map<String, Object> entry = signedIn(auth) ? qaEntry(number(req.get("aplNo"))) : null;
        Map<String, Object> answer = gateway(entry != null, entry != null ? "ok" : "no such question");
        answer.put("qaList", entry != null ? List.of(entry) : List.of());
        return answer;
    }

    private Object insertQa(Map<String, Object> req, String auth, boolean update)
    {
        if (!signedIn(auth))
        {
            return gateway(false, "not signed in");
        }
        if (text(req.get("aplTtl")).trim().isEmpty() || text(req.get("aplDesc")).trim().isEmpty())
        {
            return gateway(false, "title and question are needed");
        }
        Map<String, Object> entry = update ? qaEntry(number(req.get("aplNo"))) : new LinkedHashMap<>();
        if (entry == null)
        {
            return gateway(false, "no such question");
        }
        if (!update)
        {
            entry.put("APL_NO", sequence.incrementAndGet());
            entry.put("APL_PROC_CODE", "10");
            entry.put("APL_PROC_NM", "Received");
            entry.put("REG_DTS", now().substring(0, 10));
            qa.add(0, entry);
        }
        entry.put("APL_GB", text(req.get("aplGb")));
        entry.put("APL_TTL", text(req.get("aplTtl")));
        entry.put("APL_DESC", text(req.get("aplDesc")));
        entry.put("APL_EML", text(req.get("aplEml")));
        entry.put("APL_MOB_NO", text(req.get("aplMobNo")));
        entry.put("ORD_NO", number(req.get("ordNo")));
        Map<String, Object> answer = gateway(true, update ? "updated" : "received");
        answer.put("aplNo", entry.get("APL_NO"));
        return answer;
    }

    private Object deleteQa(Map<String, Object> req, String auth)
    {
        int aplNo = number(req.get("aplNo"));
        boolean removed = signedIn(auth) && qa.removeIf(q -> number(map(q).get("APL_NO")) == aplNo);
        return gateway(removed, removed ? "deleted" : "no such question");
    }

    private Object uploadQaFiles(Map<String, Object> req, String auth)
    {
        Map<String, Object> entry = signedIn(auth) ? qaEntry(number(req.get("aplNo"))) : null;
        if (entry == null)
        {
            return gateway(false, "no such question");
        }
        entry.put("FILE_CNT", number(req.get("_files")));
        return gateway(true, "files: " + number(req.get("_files")));
    }

    private Object myOrders(String auth)
    {
        if (!signedIn(auth))
        {
            return gateway(false, "not signed in");
        }
        List<Object> list = new ArrayList<>();
        for (Object p : purchases)
        {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("oderNo", number(map(p).get("orderSeq")));
            row.put("goodsNm", map(p).get("title"));
            row.put("ordDts", map(p).get("orderDate"));
            list.add(row);
        }
        Map<String, Object> answer = gateway(true, "ok");
        answer.put("orderList", list);
        return answer;
    }

    private Object coupon(Map<String, Object> req)
    {
        Map<String, Object> answer = new LinkedHashMap<>();
        boolean member = number(req.get("memNo")) == userNo();
        boolean ok = member && register(req.containsKey("coupNo") ? req.get("coupNo") : req.get("coupPubNo"));
        answer.put("result", String.valueOf(ok));
        answer.put("resultMsg", ok ? "coupon applied" : member ? "no such coupon, or already registered" : "no such member");
        return answer;
    }

    /** The data folder's coupon numbers (coupons.json) not registered yet: each registers once. */
    private Set<String> coupons;

    @SuppressWarnings("unchecked")
    private synchronized boolean register(Object couponNo)
    {
        try
        {
            if (coupons == null)
            {
                coupons = new LinkedHashSet<>((List<String>) read("coupons.json"));
            }
        }
        catch (IOException e)
        {
            throw new java.io.UncheckedIOException(e);
        }
        return coupons.remove(text(couponNo));
    }

    private Object typoReport(Map<String, Object> req)
    {
        Object issue = req.get("issue");
        boolean ok = issue instanceof Map && !text(map(issue).get("subject")).isEmpty();
        return result(ok ? 201 : -1, ok ? "issue #" + sequence.incrementAndGet() + " filed" : "subject missing");
    }

    // ---------------------------------------------------------------- JSON (just what the routes need)

    /** Minimal JSON reader and writer: objects, arrays, strings, numbers, booleans, null. */
    public static final class Json
    {
        private final String s;
        private int i;

        private Json(String s)
        {
            this.s = s;
        }

        public static Object parse(String text)
        {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.i != text.length())
            {
                throw new IllegalArgumentException("trailing text at " + json.i);
            }
            return value;
        }

        private void space()
        {
            while (i < s.length() && Character.isWhitespace(s.charAt(i)))
            {
                i++;
            }
        }

        private Object value()
        {
            space();
            if (i >= s.length())
            {
                throw new IllegalArgumentException("unexpected end");
            }
            char c = s.charAt(i);
            if (c == '{')
            {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}')
                {
                    i++;
                    return map;
                }
                while (true)
                {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                    if (s.charAt(i) == ',')
                    {
                        i++;
                        continue;
                    }
                    expect('}');
                    return map;
                }
            }
            if (c == '[')
            {
                List<Object> list = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']')
                {
                    i++;
                    return list;
                }
                while (true)
                {
                    list.add(value());
                    space();
                    if (s.charAt(i) == ',')
                    {
                        i++;
                        continue;
                    }
                    expect(']');
                    return list;
                }
            }
            if (c == '"')
            {
                return string();
            }
            if (s.startsWith("true", i))
            {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i))
            {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i))
            {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
            {
                i++;
            }
            if (start == i)
            {
                throw new IllegalArgumentException("unexpected '" + c + "' at " + i);
            }
            return Double.parseDouble(s.substring(start, i));
        }

        private void expect(char c)
        {
            if (i >= s.length() || s.charAt(i) != c)
            {
                throw new IllegalArgumentException("expected '" + c + "' at " + i);
            }
            i++;
        }

        private String string()
        {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (true)
            {
                char c = s.charAt(i++);
                if (c == '"')
                {
                    return out.toString();
                }
                if (c == '\\')
                {
                    char e = s.charAt(i++);
                    switch (e)
                    {
                        case 'n': out.append('\n'); break;
                        case 't': out.append('\t'); break;
                        case 'r': out.append('\r'); break;
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'u': out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: out.append(e);
                    }
                }
                else
                {
                    out.append(c);
                }
            }
        }

        public static String write(Object value)
        {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out)
        {
            if (value == null)
            {
                out.append("null");
            }
            else if (value instanceof Map)
            {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                {
                    if (!first)
                    {
                        out.append(',');
                    }
                    first = false;
                    write(String.valueOf(e.getKey()), out);
                    out.append(':');
                    write(e.getValue(), out);
                }
                out.append('}');
            }
            else if (value instanceof List)
            {
                out.append('[');
                boolean first = true;
                for (Object o : (List<?>) value)
                {
                    if (!first)
                    {
                        out.append(',');
                    }
                    first = false;
                    write(o, out);
                }
                out.append(']');
            }
            else if (value instanceof String)
            {
                out.append('"');
                for (char c : ((String) value).toCharArray())
                {
                    if (c == '"' || c == '\\')
                    {
                        out.append('\\').append(c);
                    }
                    else if (c < 0x20)
                    {
                        out.append(String.format("\\u%04x", (int) c));
                    }
                    else
                    {
                        out.append(c);
                    }
                }
                out.append('"');
            }
            else if (value instanceof Double && ((Double) value) == Math.floor((Double) value) && !Double.isInfinite((Double) value))
            {
                out.append(((Double) value).longValue());
            }
            else
            {
                out.append(value);
            }
        }
    }
}
