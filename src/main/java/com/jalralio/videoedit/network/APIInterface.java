/*
 * Declares the HTTP endpoints of the app's web service as a Retrofit interface. Retrofit, on the
 * client from ApiClient.getClient(), generates the implementation, and Gson turns each JSON reply
 * into the named model class. Most methods are POSTs whose form fields come from a string map. Six
 * take a ready-made RequestBody, and three are GETs with no parameters. Callers build the map or
 * body, get the Call, and then run it with execute() or enqueue(); a Call runs only once, so a
 * retry needs clone().
 */
package com.jalralio.videoedit.network;

import com.jalralio.videoedit.model.AddCardDetailModel;
import com.jalralio.videoedit.model.AdvertiseListModel;
import com.jalralio.videoedit.model.BasicModel;
import com.jalralio.videoedit.model.BlockUserModel;
import com.jalralio.videoedit.model.CardListModel;
import com.jalralio.videoedit.model.CategoryModel;
import com.jalralio.videoedit.model.CategoryVideoListModel;
import com.jalralio.videoedit.model.ChannelCatList;
import com.jalralio.videoedit.model.ChannelDetailsModel;
import com.jalralio.videoedit.model.ChannelListModel;
import com.jalralio.videoedit.model.Commentmodel;
import com.jalralio.videoedit.model.ContactMatchModel;
import com.jalralio.videoedit.model.CreateChannelModel;
import com.jalralio.videoedit.model.FacebookLoginModel;
import com.jalralio.videoedit.model.FollowModel;
import com.jalralio.videoedit.model.ForgotPasswordModel;
import com.jalralio.videoedit.model.HashTagModel;
import com.jalralio.videoedit.model.LikeUnLikeModel;
import com.jalralio.videoedit.model.LoginModel;
import com.jalralio.videoedit.model.MyEarningModel;
import com.jalralio.videoedit.model.MyPostedVideoModel;
import com.jalralio.videoedit.model.NotificationDetailsModel;
import com.jalralio.videoedit.model.NotificationModel;
import com.jalralio.videoedit.model.PaypalCardModel;
import com.jalralio.videoedit.model.PostCommentModel;
import com.jalralio.videoedit.model.PreviousChatModel;
import com.jalralio.videoedit.model.RegisterModel;
import com.jalralio.videoedit.model.RegisteredUsersListModel;
import com.jalralio.videoedit.model.UnreadModel;
import com.jalralio.videoedit.model.UserChatListModel;
import com.jalralio.videoedit.model.UserFollowersFollowingModel;
import com.jalralio.videoedit.model.UserProfileDetailsModel;
import com.jalralio.videoedit.model.UserSearchModel;
import com.jalralio.videoedit.model.VerificationModel;
import com.jalralio.videoedit.model.VideoDetailModel;
import com.jalralio.videoedit.model.VideoListModel;
import com.jalralio.videoedit.model.VideoViewModel;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Retrofit requires its base URL to end in '/', and each relative path here is appended after that
 * slash to form the request URL.
 */
public interface APIInterface {

    @FormUrlEncoded
    @POST("login")
    Call<LoginModel> doLogin(@FieldMap Map<String, String> params);

    @POST("userRegistration")
    Call<RegisterModel> doRegister(@Body RequestBody body);

    @FormUrlEncoded
    @POST("friendRequest")
    Call<BasicModel> friendRequest(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("cancelFriendRequest")
    Call<BasicModel> cancelFriendRequest(@FieldMap Map<String, String> params);

    /**
     * A GET sends no fields, so the three GET methods differ only in path and reply type.
     */
    @GET("channelCategory")
    Call<CategoryModel> channelCategory();

    @FormUrlEncoded
    @POST("previousChatList")
    Call<PreviousChatModel> previousChatList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("userChatList")
    Call<UserChatListModel> userChatList(@FieldMap Map<String, String> params);

    /**
     * Parses into the same UserChatListModel as userChatList; Gson leaves at their defaults any
     * model fields that a given reply lacks.
     */
    @FormUrlEncoded
    @POST("friendsSearch")
    Call<UserChatListModel> friendsSearch(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("notificationStatusDetails")
    Call<NotificationDetailsModel> notificationStatusDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("deleteChat")
    Call<BasicModel> deleteChat(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("donateAmount")
    Call<BasicModel> donateAmount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("checkCardId")
    Call<PaypalCardModel> checkCardId(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("acceptRejectFriendRequest")
    Call<BasicModel> acceptRejectFriendRequest(@FieldMap Map<String, String> params);

    @GET("registeredUserList")
    Call<RegisteredUsersListModel> registeredUserList();

    @FormUrlEncoded
    @POST("userSearch")
    Call<UserSearchModel> userSearch(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("userContactMatchList")
    Call<ContactMatchModel> userContactMatchList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("userNotificationList")
    Call<NotificationModel> userNotificationList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("facebookloginAndroid")
    Call<FacebookLoginModel> facebooklogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unreadCountNotification")
    Call<UnreadModel> unreadCountNotification(@FieldMap Map<String, String> params);

    /**
     * Shares the path addcardDetails with addcardDetails below. Both send the same kind of form,
     * but this method reads the reply as AddCardDetailModel and that one as BasicModel, so the
     * choice changes only which reply fields get parsed.
     */
    @FormUrlEncoded
    @POST("addcardDetails")
    Call<AddCardDetailModel> addcardDetail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("addcardDetails")
    Call<BasicModel> addcardDetails(@FieldMap Map<String, String> params);

     @FormUrlEncoded
    @POST("report")
    Call<BasicModel> report(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("userProfileDetails")
    Call<UserProfileDetailsModel> userProfileDetails(@FieldMap Map<String, String> params);

    /**
     * The three follow and friend lists share FollowModel as their reply type; only the path
     * selects which list the server returns.
     */
    @FormUrlEncoded
    @POST("allFollowersList")
    Call<FollowModel> allFollowersList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("allFollowingsList")
    Call<FollowModel> allFollowingsList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("allFriendList")
    Call<FollowModel> allFriendList(@FieldMap Map<String, String> params);

        @FormUrlEncoded
    @POST("userCardList")
    Call<CardListModel> userCardList(@FieldMap Map<String, String> params);

    /**
     * Reads the reply as UserProfileDetailsModel, the same type that updateChannel and
     * editUserProfileImage return.
     */
    @POST("editUserProfile")
    Call<UserProfileDetailsModel> editUserProfile(@Body RequestBody body);

    @FormUrlEncoded
    @POST("forgotPassword")
    Call<ForgotPasswordModel> forgotPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("resendOtp")
    Call<BasicModel> resendOtp(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("resetPassword")
    Call<BasicModel> resetPassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("changePassword")
    Call<BasicModel> changePassword(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unfriendUser")
    Call<BasicModel> unfriendUser(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("postCommentList")
    Call<Commentmodel> postCommentList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("blockUser")
    Call<BasicModel> blockUser(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("blockUserList")
    Call<BlockUserModel> blockUserList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unblockUser")
    Call<BasicModel> unblockUser(@FieldMap Map<String, String> params);

    @GET("addvertisementList")
    Call<AdvertiseListModel> addvertisementList();

    @FormUrlEncoded
    @POST("updateDraftVideos")
    Call<BasicModel> updateDraftVideos(@FieldMap Map<String, String> params);

    /**
     * Parses into VideoListModel, as homeSearch does, so both replies fill the same fields.
     */
    @FormUrlEncoded
    @POST("videoList")
    Call<VideoListModel> videoList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("homeSearch")
    Call<VideoListModel> homeSearch(@FieldMap Map<String, String> params);

    /**
     * Posted and draft lists share MyPostedVideoModel, and only the path separates them.
     */
    @FormUrlEncoded
    @POST("myPostedVideoList")
    Call<MyPostedVideoModel> myPostedVideoList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("myDraftVideoList")
    Call<MyPostedVideoModel> myDraftVideoList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("deleteVideo")
    Call<BasicModel> deleteVideo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("deleteCard")
    Call<BasicModel> deleteCard(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("earningByVideos")
    Call<MyEarningModel> earningByVideos(@FieldMap Map<String, String> params);

    /**
     * Retrofit sends the path exactly as written, capital U included. Renaming the method changes
     * nothing on the wire, but editing the string changes the URL requested.
     */
    @FormUrlEncoded
    @POST("Unfollow")
    Call<BasicModel> unfollow(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("enableDisableNotification")
    Call<BasicModel> enableDisableNotification(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("postViewCount")
    Call<VideoViewModel> postViewCount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("videoDetail")
    Call<VideoDetailModel> videoDetail(@FieldMap Map<String, String> params);

    /**
     * likePost and unLikePost both parse into LikeUnLikeModel, so one handler can read the result
     * of either.
     */
    @FormUrlEncoded
    @POST("likePost")
    Call<LikeUnLikeModel> likePost(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("unLikePost")
    Call<LikeUnLikeModel> unLikePost(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("followUser")
    Call<BasicModel> followUser(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("addPostComment")
    Call<PostCommentModel> addPostComment(@FieldMap Map<String, String> params);

    /**
     * Shares CategoryVideoListModel with categoryVideoList, as hashtagList and hashTagSearch share
     * HashTagModel.
     */
    @FormUrlEncoded
    @POST("categorySearch")
    Call<CategoryVideoListModel> categorySearch(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("categoryVideoList")
    Call<CategoryVideoListModel> categoryVideoList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("userFollowersFollowings")
    Call<UserFollowersFollowingModel> userFollowersFollowings(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("contact")
    Call<BasicModel> contact(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("hashtagList")
    Call<HashTagModel> hashtagList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("hashTagSearch")
    Call<HashTagModel> hashTagSearch(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("verification")
    Call<VerificationModel> verification(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("channelList")
    Call<ChannelListModel> channelList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("channelListCategoryBased")
    Call<ChannelCatList> channelListCategoryBased(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("channelDetails")
    Call<ChannelDetailsModel> channelDetails(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("deleteChannel")
    Call<BasicModel> deleteChannel(@FieldMap Map<String, String> params);

    /**
     * The body is passed whole, so its own content type is used; a MultipartBody, for instance,
     * supplies multipart/form-data with its boundary.
     */
    @POST("postVideo")
    Call<BasicModel> postVideo(@Body RequestBody body);

    @POST("createChannel")
    Call<CreateChannelModel> createChannel(@Body RequestBody body);

    @POST("updateChannel")
    Call<UserProfileDetailsModel> updateChannel(@Body RequestBody body);

    @POST("editUserProfileImage")
    Call<UserProfileDetailsModel> editUserProfileImage(@Body RequestBody body);
}
