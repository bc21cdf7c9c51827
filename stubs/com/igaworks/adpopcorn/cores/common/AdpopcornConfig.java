// Stand-in for the IGAWorks Adpopcorn SDK (not served): the offer wall's text table (Korean).
package com.igaworks.adpopcorn.cores.common;

public class AdpopcornConfig {
    private static AdpopcornConfig sInstance;

    /** Font family for the SDK's texts; empty uses the system font. */
    public String fontFamily;

    // dialog titles and buttons
    public String dialogTitle;
    public String noticeTitle;
    public String errorText;
    public String confirmText;
    public String cancelText;
    public String closeText;
    public String retryText;
    public String positiveButtonText;
    public String negativeButtonText;
    public String errorDialogTitle;
    public String errorDialogMessage;

    // agreement
    public String agreementTitle;
    public String agreementMessage;

    // loading and list state
    public String checkingCampaignText;
    public String loadingListText;
    public String footerLoadingText;
    public String emptyListMessage;
    public String restrictedListMessage;
    public String loadFailedMessage;
    public String requestFailedMessage;
    public String networkErrorMessage;
    public String serviceBlockedMessage;
    public String landscapeUnsupportedMessage;
    public String screenTooSmallMessage;

    // participation results
    public String completedMessage;
    public String launchFailedMessage;
    public String alreadyInstalledMessage;
    public String rewardCompleteMessage;
    public String notInstalledMessage;
    public String alreadyRewardedMessage;
    public String executeRequiredMessage;
    public String runAppMessage;
    public String runAppText;
    public String executeGuideMessage;
    public String joinFailedTitle;
    public String joinFailedMessage;
    public String participationUnavailableMessage;
    public String reparticipateMessage;

    // list rows and buttons
    public String participateText;
    public String participatedText;
    public String completedText;
    public String actionButtonText;
    public String participatedButtonText;
    public String altParticipatedButtonText;
    public String participatedLabel;
    public String type25ParticipatedLabel;
    public String feedParticipateButtonLabel;
    public String comingSoonPrimaryLabel;
    public String comingSoonSecondaryLabel;
    public String emptyDescriptionText;
    public String defaultDescriptionText;
    public String totalRewardText;

    // participation type labels (badges)
    public String installTypeLabel;
    public String executeTypeLabel;
    public String actionTypeLabel;
    public String videoTypeLabel;
    public String joinTypeLabel;
    public String defaultTypeLabel;

    // detail dialogs
    public String descriptionTitle;
    public String defaultDescription;
    public String detailInfoTitle;
    public String rewardPreviewTitle;
    public String rewardPreviewMessage;
    public String rewardButtonFormat;
    public String bulletText1;
    public String bulletText2;
    public String bulletText3;

    // bottom bar, help, store
    public String helpText;
    public String termsText;
    public String faqText;
    public String faqMessage;
    public String faqGuideMessage;
    public String faqLinkMessage;
    public String faqLinkWord;
    public String storeLinkMessage;
    public String openStoreText;

    // reward history
    public String rewardHistoryTitle;
    public String historyDescriptionText;
    public String dateColumnText;
    public String titleColumnText;
    public String rewardColumnText;
    public String emptyHistoryText;

    private AdpopcornConfig() {
        init();
    }

    public static synchronized AdpopcornConfig getInstance() {
        if (sInstance == null) {
            sInstance = new AdpopcornConfig();
        }
        return sInstance;
    }

    /** (Re)loads every text of the table. */
    public void init() {
        fontFamily = "";

        dialogTitle = "알림";
        noticeTitle = "안내";
        errorText = "오류";
        confirmText = "확인";
        cancelText = "취소";
        closeText = "닫기";
        retryText = "다시 시도";
        positiveButtonText = "참여하기";
        negativeButtonText = "닫기";
        errorDialogTitle = "오류";
        errorDialogMessage = "적립 내역을 불러오지 못했습니다. 다시 시도해 주세요.";

        agreementTitle = "개인정보 수집 동의";
        agreementMessage = "무료 충전 서비스 이용을 위해 광고 식별자와 앱 설치 정보를 수집합니다. 동의하시겠습니까?";

        checkingCampaignText = "참여 가능 여부를 확인하고 있습니다.";
        loadingListText = "광고 목록을 불러오고 있습니다.";
        footerLoadingText = "불러오는 중...";
        emptyListMessage = "현재 참여 가능한 광고가 없습니다.";
        restrictedListMessage = "현재 이용 환경에서는 참여 가능한 광고가 없습니다.";
        loadFailedMessage = "광고 목록을 불러오지 못했습니다.";
        requestFailedMessage = "요청을 처리하지 못했습니다. 잠시 후 다시 시도해 주세요.";
        networkErrorMessage = "네트워크 연결을 확인해 주세요.";
        serviceBlockedMessage = "서비스 이용이 제한되었습니다.";
        landscapeUnsupportedMessage = "가로 화면에서는 이용할 수 없습니다.";
        screenTooSmallMessage = "화면이 너무 작아 이용할 수 없습니다.";

        completedMessage = "참여가 완료되었습니다.";
        launchFailedMessage = "앱을 실행하지 못했습니다.";
        alreadyInstalledMessage = "이미 설치된 앱은 참여할 수 없습니다.";
        rewardCompleteMessage = "적립이 완료되었습니다.";
        notInstalledMessage = "앱이 설치되지 않았습니다. 설치 후 다시 참여해 주세요.";
        alreadyRewardedMessage = "이미 적립된 광고입니다.";
        executeRequiredMessage = "앱을 실행해야 적립됩니다.";
        runAppMessage = "설치한 앱을 실행하면 적립됩니다.";
        runAppText = "앱 실행";
        executeGuideMessage = "앱을 실행하지 못했습니다. 광고 페이지에서 다시 참여해 주세요.";
        joinFailedTitle = "참여 실패";
        joinFailedMessage = "광고 참여에 실패했습니다. 잠시 후 다시 시도해 주세요.";
        participationUnavailableMessage = "지금은 참여할 수 없는 광고입니다.";
        reparticipateMessage = "이미 참여한 광고입니다. 다시 참여하시겠습니까?";

        participateText = "참여";
        participatedText = "참여중";
        completedText = "완료";
        actionButtonText = "참여하기";
        participatedButtonText = "참여중";
        altParticipatedButtonText = "실행하기";
        participatedLabel = "참여중";
        type25ParticipatedLabel = "실행하기";
        feedParticipateButtonLabel = "참여하기";
        comingSoonPrimaryLabel = "오픈 예정";
        comingSoonSecondaryLabel = "준비중";
        emptyDescriptionText = "광고에 참여하고 포인트를 받으세요.";
        defaultDescriptionText = "광고에 참여하고 포인트를 받으세요.";
        totalRewardText = "받을 수 있는 포인트";

        installTypeLabel = "설치형";
        executeTypeLabel = "실행형";
        actionTypeLabel = "참여형";
        videoTypeLabel = "동영상";
        joinTypeLabel = "가입형";
        defaultTypeLabel = "기타";

        descriptionTitle = "참여 방법";
        defaultDescription = "안내된 방법대로 참여하면 포인트가 적립됩니다.";
        detailInfoTitle = "상세 정보";
        rewardPreviewTitle = "적립 안내";
        rewardPreviewMessage = "참여를 마치면 포인트가 적립됩니다.";
        rewardButtonFormat = "%s 받기";
        bulletText1 = "참여 조건을 모두 완료해야 적립됩니다.";
        bulletText2 = "이미 참여한 적이 있으면 적립되지 않습니다.";
        bulletText3 = "적립까지 시간이 걸릴 수 있습니다.";

        helpText = "도움말";
        termsText = "이용약관";
        faqText = "자주 묻는 질문";
        faqMessage = "적립이 되지 않았다면 참여 조건을 다시 확인해 주세요.";
        faqGuideMessage = "자세한 내용은 자주 묻는 질문을 확인해 주세요.";
        faqLinkMessage = "적립 내역은 적립 내역 화면에서 확인할 수 있습니다.";
        faqLinkWord = "적립 내역 화면";
        storeLinkMessage = "스토어로 이동하시겠습니까?";
        openStoreText = "이동";

        rewardHistoryTitle = "적립 내역";
        historyDescriptionText = "최근 참여하여 적립된 광고입니다.";
        dateColumnText = "날짜";
        titleColumnText = "광고명";
        rewardColumnText = "적립";
        emptyHistoryText = "적립 내역이 없습니다.";
    }
}
