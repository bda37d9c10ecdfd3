/*
 * Answers the app's web-service calls by endpoint name from one in-memory object. handle takes the
 * request's last path segment, its form fields and its uploaded parts, and returns a map shaped
 * like the app's JSON models: status 1 with a response, or status 0 with a message. Validation
 * errors are thrown as Fail and turned into that status 0 message inside handle; any other runtime
 * error becomes an "Invalid request" answer, and an unknown name gives null. Users, channels,
 * videos, comments, notes, cards, donations and chat messages all take their ids from the one
 * counter seq, while saved files count separately in fileSeq. handle, chatMessage and file are
 * synchronized on the store, so HTTP requests and chat messages change the state one at a time.
 * Password-reset codes, contact messages and reports are only printed to standard output, not
 * sent.
 */
package stubserver;

// Stand-in backend's one in-memory store and its endpoints: every answer is computed from the request
// and the state. Seed data, only what no endpoint creates:
//   categories: Music, Comedy, Travel, Sports, Education, Gaming
//   users: alice@example.com / alice123, bob@example.com / bob123, carol@example.com / carol123

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class Store {
    static final int PAGE = 10;
    static final double PER_VIEW = 0.01;

    static class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    static class User { int id; String username, email, password, contact, countryCode = "+1", dob = "", gender = "", image, description = "", otp; boolean otpOk; int emailNotif = 1, pushNotif = 1; }
    static class Channel { int id, userId, catId; String name, description, image; }
    static class Video { int id, userId, channelId, catId; String title, description, channelType, ageStatus, video, thumb; boolean draft; long created; List<Long> views = new ArrayList<>(); }
    static class Comment { int id, postId, userId; String text; long created; }
    static class Note { int id, userId, senderId, status = 1; String type, postId, title, description; long created; }
    static class Card { int id, userId; String number, monthYear; }
    static class Donation { int id, from, to; double amount; long created; }
    static class Msg { int id, sender, receiver; String message, room; long time; }

    final Map<Integer, String[]> categories = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Channel> channels = new LinkedHashMap<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Note> notes = new ArrayList<>();
    final Map<Integer, Card> cards = new LinkedHashMap<>();
    final List<Donation> donations = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    // relations as "a>b" keys; friends are kept in both directions
    final Set<String> likes = new HashSet<>(), unlikes = new HashSet<>(), follows = new HashSet<>(),
            friends = new HashSet<>(), requests = new HashSet<>(), blocks = new HashSet<>();
    final Map<String, Integer> chatCut = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Random random = new Random();
    int seq, fileSeq;
    String base = "http://127.0.0.1/";

    Store() {
        String[] cats = {"Music", "Comedy", "Travel", "Sports", "Education", "Gaming"};
        for (int i = 0; i < cats.length; i++) categories.put(i + 1, new String[]{cats[i], png(0x3050A0 + i * 0x201810)});
        String[][] seed = {{"Alice", "alice@example.com", "alice123", "5550100001"},
                {"Bob", "bob@example.com", "bob123", "5550100002"}, {"Carol", "carol@example.com", "carol123", "5550100003"}};
        for (String[] s : seed) {
            User u = new User();
            u.id = ++seq;
            u.username = s[0];
            u.email = s[1];
            u.password = s[2];
            u.contact = s[3];
            u.image = png(0x905030 + u.id * 0x103050);
            users.put(u.id, u);
        }
    }

    // ---- plumbing

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> ok(String message, Object response) {
        return m("status", 1, "message", message, "response", response);
    }

    static Map<String, Object> fail(String message) {
        return m("status", 0, "message", message);
    }

    static Map<String, Object> list(List<?> rows, String none) {
        return rows.isEmpty() ? fail(none) : ok("Success", rows);
    }

    static String k(int a, int b) {
        return a + ">" + b;
    }

    static String req(Map<String, String> p, String key, String message) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(message);
        return v.trim();
    }

    static int num(String s, String message) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(message);
        }
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static String date(long t) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date(t));
    }

    User user(String id) {
        User u = id == null ? null : users.get(num(id, "User not found"));
        if (u == null) throw new Fail("User not found");
        return u;
    }

    User opt(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    User byEmail(Map<String, String> p) {
        String email = req(p, "email", "Please enter email");
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        throw new Fail("Email not registered");
    }

    Video video(String id) {
        Video v = id == null ? null : videos.get(num(id, "Video not found"));
        if (v == null) throw new Fail("Video not found");
        return v;
    }

    Channel channel(String id) {
        Channel c = id == null ? null : channels.get(num(id, "Channel not found"));
        if (c == null) throw new Fail("Channel not found");
        return c;
    }

    int category(String id) {
        int c = num(id == null ? "" : id, "Please select category");
        if (!categories.containsKey(c)) throw new Fail("Please select category");
        return c;
    }

    String url(String name) {
        return name == null ? null : base + "uploads/" + name;
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    String save(Part part) {
        String n = part.filename, ext = n.contains(".") ? n.substring(n.lastIndexOf('.')).toLowerCase() : "";
        String name = "f" + (++fileSeq) + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : "");
        files.put(name, part.data);
        return name;
    }

    // A plain square of one colour, for pictures nobody uploaded (seed avatars, categories, thumbnails).
    String png(int rgb) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 96; y++) img.setRGB(x, y, rgb & 0xFFFFFF);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String name = "f" + (++fileSeq) + ".png";
        files.put(name, out.toByteArray());
        return name;
    }

    List<User> related(Set<String> rel, int id, boolean outgoing) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) if (rel.contains(outgoing ? k(id, u.id) : k(u.id, id))) list.add(u);
        return list;
    }

    static int countPost(Set<String> rel, int postId) {
        int n = 0;
        for (String key : rel) if (key.endsWith(">" + postId)) n++;
        return n;
    }

    int friendType(User me, User u) {
        if (me == null) return 3;
        if (me.id == u.id) return 1;
        if (friends.contains(k(me.id, u.id))) return 2;
        if (requests.contains(k(u.id, me.id))) return 4;
        return requests.contains(k(me.id, u.id)) ? 5 : 3;
    }

    int followType(User me, User u) {
        if (me == null) return 3;
        if (me.id == u.id) return 1;
        return follows.contains(k(me.id, u.id)) ? 2 : 3;
    }

    boolean takesDonations(User u) {
        for (Card c : cards.values()) if (c.userId == u.id) return true;
        return false;
    }

    Note note(int to, User from, String type, Integer postId, String title, String description) {
        Note n = new Note();
        n.id = ++seq;
        n.userId = to;
        n.senderId = from.id;
        n.type = type;
        n.postId = postId == null ? "" : "" + postId;
        n.title = title;
        n.description = description;
        n.created = System.currentTimeMillis();
        notes.add(n);
        return n;
    }

    // ---- shapes

    Map<String, Object> profile(User u, User me) {
        List<Object> chans = new ArrayList<>();
        for (Channel c : channels.values()) if (c.userId == u.id) chans.add(m("channel_id", c.id, "name", c.name, "channel_image", url(c.image)));
        return m("user_id", u.id, "username", u.username, "email", u.email, "contact", u.contact, "country_code", u.countryCode,
                "dob", u.dob, "gender", u.gender, "image", url(u.image), "description", u.description,
                "followers", related(follows, u.id, false).size(), "followings", related(follows, u.id, true).size(),
                "friends", related(friends, u.id, true).size(), "friend_type", friendType(me, u), "follow_type", followType(me, u),
                "donation_status", takesDonations(u) ? 1 : 0, "channelArr", chans);
    }

    Map<String, Object> person(User u) {
        return m("user_id", u.id, "user_name", u.username, "user_image", url(u.image));
    }

    Map<String, Object> video(Video v, User me) {
        User u = users.get(v.userId);
        Channel c = channels.get(v.channelId);
        String mine = me == null ? "" : k(me.id, v.id);
        int commentCount = 0;
        for (Comment cm : comments) if (cm.postId == v.id) commentCount++;
        return m("post_id", v.id, "user_id", v.userId, "channel_id", v.channelId, "cat_id", v.catId, "title", v.title,
                "description", v.description, "thumbnail_image", url(v.thumb), "video", url(v.video),
                "like_count", countPost(likes, v.id), "unlike_count", countPost(unlikes, v.id),
                "post_like", likes.contains(mine) ? 1 : 0, "post_unlike", unlikes.contains(mine) ? 2 : 0,
                "total_views", v.views.size(), "comment_count", commentCount, "channel_name", c == null ? null : c.name,
                "channel_type", v.channelType, "age_status", v.ageStatus, "is_draft_status", v.draft ? 2 : 1,
                "user_name", u.username, "user_image", url(u.image), "friend_type", friendType(me, u), "created", date(v.created));
    }

    Map<String, Object> channelShape(Channel c, User me) {
        List<Object> arr = new ArrayList<>();
        for (Video v : sorted()) {
            if (v.channelId == c.id && visible(v, me)) {
                arr.add(m("video_id", v.id, "title", v.title, "thumbnail_image", url(v.thumb),
                        "like_count", countPost(likes, v.id), "unlike_count", countPost(unlikes, v.id)));
            }
        }
        return m("channel_id", c.id, "user_id", c.userId, "name", c.name, "cat_id", categories.get(c.catId)[0],
                "description", c.description, "image", url(c.image), "post_count", arr.size(), "total_vidoes", arr.size(), "videoArr", arr);
    }

    Map<String, Object> card(Card c) {
        return m("card_id", c.id, "card_number", "XXXX XXXX XXXX " + c.number.substring(c.number.length() - 4),
                "month_year", c.monthYear, "selected", false);
    }

    boolean visible(Video v, User me) {
        if (v.draft) return false;
        return !"2".equals(v.channelType) || me != null && (me.id == v.userId || friends.contains(k(me.id, v.userId)));
    }

    List<Video> sorted() {
        List<Video> list = new ArrayList<>(videos.values());
        Collections.sort(list, (a, b) -> a.created != b.created ? Long.compare(b.created, a.created) : b.id - a.id);
        return list;
    }

    // ---- endpoints

    synchronized Object handle(String name, String base, Map<String, String> p, Map<String, Part> f) {
        this.base = base;
        try {
            return endpoint(name, p, f);
        } catch (Fail e) {
            return fail(e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fail("Invalid request: " + e.getMessage());
        }
    }

    Object endpoint(String name, Map<String, String> p, Map<String, Part> f) {
        switch (name) {
            case "login": {
                String email = req(p, "email", "Please enter email"), password = req(p, "password", "Please enter password");
                for (User u : users.values()) {
                    if (u.email.equalsIgnoreCase(email) && u.password.equals(password)) return ok("Login successful", profile(u, u));
                }
                throw new Fail("Invalid email or password");
            }
            case "forgotPassword": {
                User u = byEmail(p);
                sendCode(u);
                return ok("A reset code has been sent to " + u.email, m("user_id", u.id, "email", u.email, "verification_status", 0));
            }
            case "resendOtp":
                sendCode(byEmail(p));
                return ok("A new code has been sent", null);
            case "verification": {
                User u = byEmail(p);
                String otp = req(p, "otp", "Please enter the code");
                if (u.otp == null || !u.otp.equals(otp)) throw new Fail("Invalid code");
                u.otpOk = true;
                return ok("Code verified", null);
            }
            case "resetPassword": {
                User u = byEmail(p);
                String pw = req(p, "newPassword", "Please enter new password");
                if (!u.otpOk) throw new Fail("Please verify the code first");
                if (pw.length() < 6) throw new Fail("Password must be at least 6 characters");
                if (!pw.equals(p.get("cnfPassword") == null ? null : p.get("cnfPassword").trim())) throw new Fail("Passwords do not match");
                u.password = pw;
                u.otp = null;
                u.otpOk = false;
                return ok("Password changed, please login", null);
            }
            case "userProfileDetails":
                return ok("Success", profile(user(p.get("user_id")), opt(p.get("own_user_id"))));
            case "editUserProfile": {
                User u = user(p.get("user_id"));
                u.username = req(p, "username", "Please enter username");
                if (p.get("contact") != null) u.contact = p.get("contact").trim();
                if (p.get("country_code") != null) u.countryCode = p.get("country_code").trim();
                if (p.get("dob") != null) u.dob = p.get("dob").trim();
                if (p.get("gender") != null) u.gender = p.get("gender").trim();
                if (p.get("description") != null) u.description = p.get("description").trim();
                return ok("Profile updated successfully", profile(u, u));
            }
            case "editUserProfileImage": {
                User u = user(p.get("user_id"));
                if (f.get("image") == null) throw new Fail("Please select an image");
                u.image = save(f.get("image"));
                return ok("Profile picture updated", profile(u, u));
            }
            case "notificationStatusDetails": {
                User u = user(p.get("user_id"));
                return ok("Success", m("email_notification", u.emailNotif, "push_notification", u.pushNotif));
            }
            case "enableDisableNotification": {
                User u = user(p.get("user_id"));
                u.emailNotif = "1".equals(p.get("email_notification")) ? 1 : 2;
                u.pushNotif = "1".equals(p.get("push_notification")) ? 1 : 2;
                return ok("Notification settings updated", null);
            }
            case "contact": {
                String email = req(p, "email", "Please enter email");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("Please enter valid email");
                String message = req(p, "message", "Please enter message");
                System.out.println("[mail to admin] from " + email + ": " + message);
                return ok("Your message has been sent to the admin", null);
            }
            case "report": {
                User u = user(p.get("user_id"));
                Video v = video(p.get("post_id"));
                String why = req(p, "comment", "Please enter the reason");
                System.out.println("[report] " + u.username + " reported video " + v.id + " \"" + v.title + "\": " + why);
                return ok("Thanks, your report has been sent", null);
            }

            // friends, follows, blocks
            case "friendRequest": {
                User s = user(p.get("sender_id")), r = user(p.get("receiver_id"));
                if (s.id == r.id) throw new Fail("You cannot add yourself");
                if (friends.contains(k(s.id, r.id))) throw new Fail("You are already friends");
                if (requests.contains(k(s.id, r.id))) throw new Fail("Friend request already sent");
                if (requests.contains(k(r.id, s.id))) throw new Fail(r.username + " has already sent you a friend request");
                requests.add(k(s.id, r.id));
                note(r.id, s, "1", null, "Friend request", s.username + " sent you a friend request").status = 2;
                return ok("Friend request sent", null);
            }
            case "cancelFriendRequest": {
                User s = user(p.get("sender_id")), r = user(p.get("receiver_id"));
                if (!requests.remove(k(s.id, r.id))) throw new Fail("No friend request to cancel");
                notes.removeIf(n -> n.status == 2 && n.userId == r.id && n.senderId == s.id);
                return ok("Friend request cancelled", null);
            }
            case "acceptRejectFriendRequest": {
                User s = user(p.get("sender_id")), r = user(p.get("receiver_id"));
                String status = p.get("status");
                if (!"2".equals(status) && !"3".equals(status)) throw new Fail("Invalid status");
                if (!requests.remove(k(s.id, r.id))) throw new Fail("No pending friend request");
                boolean accept = "2".equals(status);
                for (Note n : notes) {
                    if (n.status == 2 && n.userId == r.id && n.senderId == s.id) {
                        n.status = 1;
                        n.description = accept ? "You are now friends with " + s.username : "You declined " + s.username + "'s friend request";
                    }
                }
                if (accept) {
                    friends.add(k(s.id, r.id));
                    friends.add(k(r.id, s.id));
                    note(s.id, r, "1", null, "Friend request accepted", r.username + " accepted your friend request");
                }
                return ok(accept ? "Friend request accepted" : "Friend request declined", null);
            }
            case "unfriendUser": {
                User s = user(p.get("sender_id")), r = user(p.get("receiver_id"));
                if (!friends.remove(k(s.id, r.id))) throw new Fail("You are not friends");
                friends.remove(k(r.id, s.id));
                return ok("Unfriended " + r.username, null);
            }
            case "followUser": {
                User u = user(p.get("user_id")), o = user(p.get("following_userid"));
                if (u.id == o.id) throw new Fail("You cannot follow yourself");
                if (!follows.add(k(u.id, o.id))) throw new Fail("You already follow " + o.username);
                note(o.id, u, "1", null, "New follower", u.username + " started following you");
                return ok("You are following " + o.username, null);
            }
            case "Unfollow": {
                User u = user(p.get("user_id")), o = user(p.get("following_userid"));
                if (!follows.remove(k(u.id, o.id))) throw new Fail("You do not follow " + o.username);
                return ok("You unfollowed " + o.username, null);
            }
            case "allFollowersList":
            case "allFollowingsList":
            case "allFriendList": {
                User u = user(p.get("user_id"));
                List<Object> rows = new ArrayList<>();
                boolean fr = name.equals("allFriendList");
                for (User o : related(fr ? friends : follows, u.id, !name.equals("allFollowersList"))) rows.add(person(o));
                return list(rows, fr ? "No friends found" : name.equals("allFollowersList") ? "No followers found" : "No followings found");
            }
            case "blockUser": {
                User u = user(p.get("userID")), o = user(p.get("blockUserId"));
                if (u.id == o.id) throw new Fail("You cannot block yourself");
                if (!blocks.add(k(u.id, o.id))) throw new Fail(o.username + " is already blocked");
                return ok(o.username + " is blocked", null);
            }
            case "unblockUser": {
                User u = user(p.get("user_id")), o = user(p.get("block_user_id"));
                if (!blocks.remove(k(u.id, o.id))) throw new Fail(o.username + " is not blocked");
                return ok(o.username + " is unblocked", null);
            }
            case "blockUserList": {
                List<Object> rows = new ArrayList<>();
                for (User o : related(blocks, user(p.get("user_id")).id, true)) rows.add(m("block_user_id", o.id, "username", o.username, "userimage", url(o.image)));
                return list(rows, "No blocked users");
            }
            case "userSearch": {
                User u = user(p.get("user_id"));
                String q = p.get("search") == null ? "" : p.get("search").trim().toLowerCase();
                List<Object> rows = new ArrayList<>();
                for (User o : users.values()) {
                    if (o.id != u.id && !blocks.contains(k(u.id, o.id)) && (o.username.toLowerCase().contains(q) || o.email.toLowerCase().contains(q))) {
                        rows.add(m("user_id", o.id, "username", o.username, "user_image", url(o.image), "friend_type", friendType(u, o), "follow_type", followType(u, o)));
                    }
                }
                return list(rows, "No user found");
            }
            case "userContactMatchList": {
                User u = user(p.get("user_id"));
                String json = req(p, "contact", "No contacts to match");
                List<Object> rows = new ArrayList<>();
                for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                    String number = e.getAsString(), d = last10(number);
                    User found = null;
                    for (User o : users.values()) if (!d.isEmpty() && d.equals(last10(o.contact))) found = o;
                    if (found != null && found.id == u.id) continue;
                    String type = found == null ? "2" : friends.contains(k(u.id, found.id)) ? "3" : "1";
                    rows.add(m("user_id", found == null ? 0 : found.id, "contact", number, "type", type, "username", found == null ? null : found.username));
                }
                return list(rows, "No contacts found");
            }
            case "userNotificationList": {
                User u = user(p.get("user_id"));
                List<Object> rows = new ArrayList<>();
                for (int i = notes.size() - 1; i >= 0; i--) {
                    Note n = notes.get(i);
                    if (n.userId != u.id) continue;
                    rows.add(m("notification_id", n.id, "status", n.status, "sender_id", n.senderId, "notification_type", n.type,
                            "post_id", n.postId, "title", n.title, "description", n.description, "image", url(users.get(n.senderId).image), "date", date(n.created)));
                }
                return list(rows, "No notifications found");
            }

            // categories, channels, videos
            case "channelCategory": {
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<Integer, String[]> c : categories.entrySet()) rows.add(m("id", c.getKey(), "name", c.getValue()[0], "image", url(c.getValue()[1])));
                return ok("Success", rows);
            }
            case "createChannel": {
                User u = user(p.get("user_id"));
                int cat = category(p.get("cat_id"));
                String cname = req(p, "name", "Please enter channel name");
                for (Channel c : channels.values()) if (c.userId == u.id && c.name.equalsIgnoreCase(cname)) throw new Fail("You already have a channel named " + cname);
                Channel c = new Channel();
                c.id = ++seq;
                c.userId = u.id;
                c.catId = cat;
                c.name = cname;
                c.description = p.get("description") == null ? "" : p.get("description").trim();
                c.image = f.get("image") == null ? null : save(f.get("image"));
                channels.put(c.id, c);
                return ok("Channel created successfully", channelShape(c, u));
            }
            case "updateChannel": {
                Channel c = channel(p.get("channel_id"));
                if (f.get("image") == null) throw new Fail("Please select an image");
                c.image = save(f.get("image"));
                return ok("Channel picture updated", channelShape(c, users.get(c.userId)));
            }
            case "channelDetails":
                return ok("Success", channelShape(channel(p.get("channel_id")), opt(p.get("user_id"))));
            case "channelList":
            case "channelListCategoryBased": {
                User u = user(p.get("user_id"));
                Integer cat = name.equals("channelList") ? null : category(p.get("cat_id"));
                List<Object> rows = new ArrayList<>();
                for (Channel c : channels.values()) if (c.userId == u.id && (cat == null || c.catId == cat)) rows.add(channelShape(c, u));
                return list(rows, cat == null ? "No channel found" : "No channel found for this category");
            }
            case "postVideo": {
                User u = user(p.get("user_id"));
                String title = req(p, "title", "Please enter video name");
                int cat = category(p.get("cat_id"));
                Channel c = channels.get(num(req(p, "channel_id", "Please select video channel"), "Please select video channel"));
                if (c == null || c.userId != u.id) throw new Fail("Please select video channel");
                String type = p.get("channel_type"), draft = p.get("is_draft_status");
                if (!"1".equals(type) && !"2".equals(type)) throw new Fail("Please select channel type");
                if (!"1".equals(draft) && !"2".equals(draft)) throw new Fail("Please select channel status");
                if (f.get("video") == null) throw new Fail("Please select a video");
                Video v = new Video();
                v.id = ++seq;
                v.userId = u.id;
                v.channelId = c.id;
                v.catId = cat;
                v.title = title;
                v.description = p.get("description") == null ? "" : p.get("description").trim();
                v.channelType = type;
                v.ageStatus = p.get("age_status");
                v.draft = "2".equals(draft);
                v.video = save(f.get("video"));
                v.thumb = png(title.hashCode());
                v.created = System.currentTimeMillis();
                videos.put(v.id, v);
                if (!v.draft) tagged(u, v);
                return ok(v.draft ? "Video saved as draft" : "Video posted successfully", m("post_id", v.id));
            }
            case "updateDraftVideos": {
                User u = user(p.get("user_id"));
                Video v = video(p.get("post_id"));
                if (v.userId != u.id) throw new Fail("This is not your video");
                v.title = req(p, "title", "Please enter video title");
                v.description = req(p, "description", "Please enter description");
                if ("1".equals(p.get("channel_type")) || "2".equals(p.get("channel_type"))) v.channelType = p.get("channel_type");
                if (v.draft) {
                    v.draft = false;
                    v.created = System.currentTimeMillis();
                    tagged(u, v);
                }
                return ok("Video posted successfully", null);
            }
            case "deleteVideo": {
                Video v = video(p.get("post_id"));
                videos.remove(v.id);
                return ok("Video deleted", null);
            }
            case "myPostedVideoList":
            case "myDraftVideoList": {
                user(p.get("user_id"));
                Channel c = channel(p.get("channel_id"));
                boolean drafts = name.equals("myDraftVideoList");
                List<Object> rows = new ArrayList<>();
                for (Video v : sorted()) if (v.channelId == c.id && v.draft == drafts) rows.add(video(v, users.get(c.userId)));
                return list(rows, drafts ? "No drafts found" : "No videos found");
            }
            case "videoList":
            case "homeSearch":
            case "categoryVideoList":
            case "categorySearch":
                return feed(name, p);
            case "videoDetail": {
                User me = opt(p.get("user_id"));
                Video v = video(p.get("post_id"));
                if (!visible(v, me) && (me == null || me.id != v.userId)) throw new Fail("Video not found");
                return ok("Success", video(v, me));
            }
            case "postViewCount": {
                Video v = video(p.get("post_id"));
                v.views.add(System.currentTimeMillis());
                return ok("View counted", v.views.size());
            }
            case "likePost":
            case "unLikePost": {
                User u = user(p.get("user_id"));
                Video v = video(p.get("post_id"));
                boolean like = name.equals("likePost");
                boolean added = (like ? likes : unlikes).add(k(u.id, v.id));
                (like ? unlikes : likes).remove(k(u.id, v.id));
                if (like && added && v.userId != u.id) note(v.userId, u, "2", v.id, "New like", u.username + " liked your video " + v.title);
                return ok(like ? "Liked" : "Unliked", m("like_counter", countPost(likes, v.id), "unlike_counter", countPost(unlikes, v.id)));
            }
            case "addPostComment": {
                User u = user(p.get("user_id"));
                Video v = video(p.get("post_id"));
                Comment c = new Comment();
                c.text = req(p, "comment", "Please enter comment");
                c.id = ++seq;
                c.postId = v.id;
                c.userId = u.id;
                c.created = System.currentTimeMillis();
                comments.add(c);
                if (v.userId != u.id) note(v.userId, u, "2", v.id, "New comment", u.username + " commented on " + v.title + ": " + c.text);
                return ok("Comment added", m("comment_id", c.id));
            }
            case "postCommentList": {
                Video v = video(p.get("post_id"));
                User me = opt(p.get("user_id"));
                List<Object> rows = new ArrayList<>();
                for (int i = comments.size() - 1; i >= 0; i--) {
                    Comment c = comments.get(i);
                    User o = users.get(c.userId);
                    if (c.postId != v.id || me != null && blocks.contains(k(me.id, o.id))) continue;
                    rows.add(m("comment_id", c.id, "user_id", o.id, "username", o.username, "image", url(o.image), "comment", c.text,
                            "created", date(c.created), "friend_type", "" + friendType(me, o)));
                }
                return list(rows, "No comments yet");
            }
            case "hashtagList":
            case "hashTagSearch": {
                String q = name.equals("hashtagList") || p.get("search") == null ? "" : p.get("search").trim().replaceFirst("^#", "").toLowerCase();
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (Video v : sorted()) {
                    if (v.draft) continue;
                    Matcher mt = Pattern.compile("#(\\w+)").matcher(v.description);
                    while (mt.find()) counts.merge("#" + mt.group(1).toLowerCase(), 1, Integer::sum);
                }
                List<String> tags = new ArrayList<>(counts.keySet());
                Collections.sort(tags, (a, b) -> counts.get(b) - counts.get(a));
                List<Object> rows = new ArrayList<>();
                for (String t : tags) if (t.contains(q)) rows.add(m("hashtag", t, "count", counts.get(t)));
                return list(rows, "No hashtags found");
            }

            // cards, donations, earnings
            case "userCardList":
            case "checkCardId": {
                User u = user(p.get("user_id"));
                List<Object> rows = new ArrayList<>();
                for (Card c : cards.values()) if (c.userId == u.id) rows.add(card(c));
                return list(rows, name.equals("checkCardId") ? "Please add a card first" : "No cards found");
            }
            case "addcardDetails": {
                User u = user(p.get("user_id"));
                String number = req(p, "card_number", "Please enter card number").replaceAll("[\\s-]", "");
                if (!number.matches("\\d{12,19}")) throw new Fail("Please enter a valid card number");
                String monthYear = req(p, "month_year", "Please enter expiry date");
                if (!monthYear.matches("(0[1-9]|1[0-2])/\\d\\d")) throw new Fail("Please enter expiry as MM/YY");
                if (YearMonth.of(2000 + Integer.parseInt(monthYear.substring(3)), Integer.parseInt(monthYear.substring(0, 2))).isBefore(YearMonth.now())) throw new Fail("This card has expired");
                if (!req(p, "cvv", "Please enter CVV").matches("\\d{3,4}")) throw new Fail("Please enter a valid CVV");
                for (Card c : cards.values()) if (c.userId == u.id && c.number.equals(number)) throw new Fail("This card is already added");
                Card c = new Card();
                c.id = ++seq;
                c.userId = u.id;
                c.number = number;
                c.monthYear = monthYear;
                cards.put(c.id, c);
                return ok("Card added successfully", card(c));
            }
            case "deleteCard": {
                User u = user(p.get("user_id"));
                Card c = cards.get(num(req(p, "card_id", "Card not found"), "Card not found"));
                if (c == null || c.userId != u.id) throw new Fail("Card not found");
                cards.remove(c.id);
                return ok("Card deleted", null);
            }
            case "donateAmount": {
                User u = user(p.get("user_id")), r = user(p.get("receiver_id"));
                if (u.id == r.id) throw new Fail("You cannot donate to yourself");
                if (!takesDonations(r)) throw new Fail(r.username + " does not take donations");
                Card c = cards.get(num(req(p, "card_id", "Please select a card"), "Please select a card"));
                if (c == null || c.userId != u.id) throw new Fail("Please select a card");
                double amount;
                try {
                    amount = Double.parseDouble(req(p, "amount", "Please enter amount"));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (!(amount > 0)) throw new Fail("Please enter a valid amount");
                Donation d = new Donation();
                d.id = ++seq;
                d.from = u.id;
                d.to = r.id;
                d.amount = amount;
                d.created = System.currentTimeMillis();
                donations.add(d);
                note(r.id, u, "3", null, "New donation", u.username + " donated $" + money(amount) + " to you");
                return ok("Donated $" + money(amount) + " to " + r.username, null);
            }
            case "earningByVideos":
                return earnings(user(p.get("user_id")));

            // chat history
            case "previousChatList": {
                User u = user(p.get("user_id"));
                String room = req(p, "room_id", "Room not found");
                List<Object> rows = new ArrayList<>();
                for (Msg mg : msgs) {
                    if (!mg.room.equals(room) || mg.id <= cut(u.id, mg.sender == u.id ? mg.receiver : mg.sender)) continue;
                    rows.add(m("msg_id", mg.id, "sender_id", mg.sender, "reciever_id", mg.receiver, "message", mg.message, "room", mg.room, "time", date(mg.time)));
                }
                return list(rows, "No messages yet");
            }
            case "userChatList":
            case "friendsSearch": {
                User u = user(p.get("user_id"));
                String q = name.equals("friendsSearch") && p.get("search") != null ? p.get("search").trim().toLowerCase() : "";
                SimpleDateFormat fmt = new SimpleDateFormat("dd MMM, hh:mm a", Locale.US);
                fmt.setTimeZone(TimeZone.getTimeZone(p.get("timezone") == null ? "UTC" : p.get("timezone")));
                Map<Integer, Msg> last = new LinkedHashMap<>();
                for (int i = msgs.size() - 1; i >= 0; i--) {
                    Msg mg = msgs.get(i);
                    if (mg.sender != u.id && mg.receiver != u.id) continue;
                    int other = mg.sender == u.id ? mg.receiver : mg.sender;
                    if (mg.id > cut(u.id, other) && !last.containsKey(other)) last.put(other, mg);
                }
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<Integer, Msg> e : last.entrySet()) {
                    User o = users.get(e.getKey());
                    if (o == null || blocks.contains(k(u.id, o.id)) || !o.username.toLowerCase().contains(q)) continue;
                    rows.add(m("user_id", o.id, "user_name", o.username, "user_image", url(o.image),
                            "last_message", e.getValue().message, "time", fmt.format(new Date(e.getValue().time))));
                }
                return list(rows, q.isEmpty() ? "No chats found" : "No result found");
            }
            case "deleteChat": {
                User u = user(p.get("loggedInId")), o = user(p.get("other_user_id"));
                int max = 0;
                for (Msg mg : msgs) if (mg.sender == u.id && mg.receiver == o.id || mg.sender == o.id && mg.receiver == u.id) max = mg.id;
                if (max <= cut(u.id, o.id)) throw new Fail("No chat to delete");
                chatCut.put(k(u.id, o.id), max);
                return ok("Chat deleted", null);
            }
            default:
                return null;
        }
    }

    void sendCode(User u) {
        u.otp = String.format("%04d", random.nextInt(10000));
        u.otpOk = false;
        System.out.println("[mail to " + u.email + "] Your password reset code is " + u.otp);
    }

    static String last10(String number) {
        String d = number == null ? "" : number.replaceAll("\\D", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    int cut(int me, int other) {
        Integer c = chatCut.get(k(me, other));
        return c == null ? 0 : c;
    }

    // A friend named as "@name" in a posted video's description hears of it.
    void tagged(User u, Video v) {
        for (User o : related(friends, u.id, true)) {
            if (v.description.contains("@" + o.username)) note(o.id, u, "2", v.id, "Tagged in a video", u.username + " tagged you in " + v.title);
        }
    }

    Object feed(String name, Map<String, String> p) {
        User me = opt(p.get("user_id"));
        Integer cat = name.startsWith("category") ? category(p.get("cat_id")) : null;
        String q = name.endsWith("Search") && p.get("search") != null ? p.get("search").trim().toLowerCase() : null;
        int page = p.get("page") == null ? 1 : Math.max(1, num(p.get("page"), "Invalid page"));
        List<Object> rows = new ArrayList<>();
        for (Video v : sorted()) {
            if (!visible(v, me) || cat != null && v.catId != cat) continue;
            String text = (v.title + " " + v.description + " " + channels.get(v.channelId).name).toLowerCase();
            if (q == null || text.contains(q)) rows.add(video(v, me));
        }
        if (rows.isEmpty()) throw new Fail(q == null ? "No videos found" : "No result found");
        Map<String, Object> answer = ok("Success", new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * PAGE), Math.min(rows.size(), page * PAGE))));
        answer.put("total_pages", (rows.size() + PAGE - 1) / PAGE);
        return answer;
    }

    Object earnings(User u) {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        long from = month.getTimeInMillis();
        double total = 0, thisMonth = 0;
        List<Object> vids = new ArrayList<>(), dons = new ArrayList<>();
        for (Video v : sorted()) {
            if (v.userId != u.id || v.draft) continue;
            double amount = v.views.size() * PER_VIEW;
            total += amount;
            for (long t : v.views) if (t >= from) thisMonth += PER_VIEW;
            vids.add(m("post_id", v.id, "title", v.title, "amount", money(amount), "user_transaction_id", v.title,
                    "payment_status", v.views.size() + (v.views.size() == 1 ? " view" : " views")));
        }
        for (int i = donations.size() - 1; i >= 0; i--) {
            Donation d = donations.get(i);
            if (d.to != u.id) continue;
            total += d.amount;
            if (d.created >= from) thisMonth += d.amount;
            dons.add(m("amount", money(d.amount), "user_transaction_id", String.format("TXN%06d", d.id),
                    "payment_status", "Received from " + users.get(d.from).username, "sender_name", users.get(d.from).username, "date", date(d.created)));
        }
        if (vids.isEmpty() && dons.isEmpty()) throw new Fail("No earnings yet");
        return m("status", 1, "message", "Success", "total_amount", money(total), "this_month", money(thisMonth), "videos", vids, "donation", dons);
    }

    synchronized void chatMessage(String sender, String receiver, String message, String room) {
        Msg mg = new Msg();
        mg.id = ++seq;
        mg.sender = Integer.parseInt(sender.trim());
        mg.receiver = Integer.parseInt(receiver.trim());
        mg.message = message;
        mg.room = room;
        mg.time = System.currentTimeMillis();
        msgs.add(mg);
    }
}
