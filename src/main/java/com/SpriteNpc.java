/*
 * NPC actor whose layer, facing, collision flag, start frame, dialogue id and name are read from
 * its spawn record at init. update only advances its animation.
 */
package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

/**
 * NPC Actor
 * 
 */
public class SpriteNpc extends CWASprActor implements CWAGlobal {

    /** 层id */
    public short layerID;
    /** 是否有碰撞 */
    public boolean isColiision;
    /** NPC 朝向 */
    public short face;
    /** NPC 帧号 */
    public short initFrame;
    /** NPC 名字 */
    public String name;
    /** NPC 对话ID */
    public short sayWordsId;

    /**
     * 初始化
     */
    public void init(short[] clip) {
        layerID = clip[7];
        face = clip[8];
        isColiision = clip[9] == 1;
        initFrame = clip[10];
        sayWordsId = clip[11];
        // A value of -1 means the NPC has no name. Any other value indexes the shared NPC name
        // table.
        if (clip[12] == -1)
            name = "";
        else
            name = CWADataManager.NPCName[clip[12]];
    }

    public void update() {
        updateAction();
    }

}
