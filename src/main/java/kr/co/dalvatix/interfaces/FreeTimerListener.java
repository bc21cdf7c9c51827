package kr.co.dalvatix.interfaces;

// 안읽은 책 무료 타이머 설정 위한 리스너
public interface FreeTimerListener {

    //millisUntilFinished : 종료까지 남은 시간, passedtime : 실행으로부터 경과된 시간
    void getTime(long millisUntilFinished, long passedtime);
}
