package cn.vallania.nim.session.extension;

/**
 * Integer codes for the custom attachment kinds; each value is distinct.
 */
public interface CustomAttachmentType {
    int Guess = 1;      // 猜拳
    int SnapChat = 2;   // 阅后即焚
    int Sticker = 3;    // 贴图

    int RTS = 4; // 白板
}
