package com;

import com.MIDENIA.CWAGlobal;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;
import com.MIDENIA.cwabase2d.CWAMap;

public class CWACollision implements CWAGlobal{
	public static CWASprActor colliSprite;
	public static int colliSpriteIndex;
	private static int walkRoundRange = 35;//走到边缘范围
	private static int cWidth = 5;
	private static int cHeight = 5;
	public static boolean isAcrossDoor = false;
	private static boolean doorSign = false;
	
	/**
	 * 碰撞检测 攻击
	 * @param CWASprActor actor
	 * @param int skillID
	 * @return boolean
	 */
	public static boolean fightCollision(CWASprActor actor, int skillID){
		return actor.getCurFrame() == CWADataManager.skill[skillID][13] && actor.isVisible() ? true : false;
	}
	
	/**
	 * 碰撞检测 精灵与精灵
	 * @param CWASprActor sprite1
	 * @param CWASprActor sprite2
	 * @return boolean
	 */
	public static boolean collidesWithSprite(CWASprActor sprite1, CWASprActor sprite2){
		return sprite1.getColX() < sprite2.getColX() + sprite2.getColW() &&
		sprite1.getColY() < sprite2.getColY() + sprite2.getColH() &&
		sprite1.getColX() + sprite1.getColW() > sprite2.getColX() &&
		sprite1.getColY() + sprite1.getColH() > sprite2.getColY() ? true : false;
	}
	
	/**
	 * 碰撞检测 精灵与敌人
	 * @param CWASprActor hero
	 * @param CWASprActor enemy
	 * @return boolean
	 */
	public static boolean collidesWithEnemy(CWASprActor hero, CWASprActor enemy){
		return hero.getViewX() <= enemy.getViewX() + enemy.getViewW() &&
		hero.getViewY() <= enemy.getViewY() + enemy.getViewH() &&
		hero.getViewX() + hero.getViewW() >= enemy.getViewX() &&
		hero.getViewY() + hero.getViewH() >= enemy.getViewY() ? true : false;
	}
	
	/**
	 * 碰撞检测 精灵与地图
	 * @param CWASprActor sprite
	 * @return boolean
	 */
	public static boolean collidesWithMap(CWASprActor sprite){
	    int colHgt = CWAMap.getInstance().getTileWidth();
		int start_col = sprite.getColX()/colHgt;
		int end_col = (sprite.getColX() + sprite.getColW())/colHgt;
		int start_row = sprite.getColY()/colHgt;
		int end_row = (sprite.getColY() + sprite.getColH())/colHgt;
		
		if(sprite.getColX() <= 0 || sprite.getColX() + sprite.getColW() > CWAMap.getInstance().mapW
		|| sprite.getColY() <= 0 || sprite.getColY() + sprite.getColH() > CWAMap.getInstance().mapH){
			return true;
		}
		
		for(int i = start_col; i <= end_col; i++){
		    for(int j = start_row; j <= end_row; j++){
		    	
		        short phyInfo = CWAMap.getInstance().getMapColData(i,j);
		        if(HeroControl.isHeroFly){
		        	if(phyInfo == PYSICAL_LEVEL_OUT) return true;
		        	continue;
		        }
		        
	            switch(phyInfo) {
	                case PYSICAL_LEVEL_OUT:
	                case PYSICAL_LEVEL_BAR: return true;
	                case PYSICAL_LEVEL_UP: 
	                    if(sprite.getColY() < (colHgt >> 2) + colHgt * j){
	                        return true;
	                    } 
	                    break;
	                case PYSICAL_LEVEL_LEFT: 
	                    if(sprite.getColX() < (colHgt >> 2) + colHgt * i){ 	
	                        return true;
	                    } 
	                    break;
	                case PYSICAL_LEVEL_DOWN: 
	                    if(sprite.getColY() + sprite.getColH() > colHgt * j + (colHgt >> 2) * 3){
	                        return true;
	                    } 
	                    break;
	                case PYSICAL_LEVEL_RIGHT: 
	                    if(sprite.getColX() + sprite.getColW() > colHgt * i + (colHgt >> 2) * 3){
	                        return true;
	                    }
	                    break;
	                case PYSICAL_LEVEL_UPLEFT: 
	                    if(sprite.getColX() < (colHgt >> 2) + colHgt * i 
	                       || sprite.getColY() < (colHgt >> 2) + colHgt * j){
	                        return true;
	                    } 
	                    break;
	                case PYSICAL_LEVEL_LEFTDOWN: 
	                    if(sprite.getColX() < (colHgt >> 2) + colHgt * i 
	                       || (sprite.getColY() + sprite.getColH()) > colHgt * j + (colHgt >> 2) * 3){
	                        return true;
	                    } 
	                    break;
	                case PYSICAL_LEVEL_DOWNRIGHT: 
	                    if((sprite.getColY() + sprite.getColH()) > colHgt * j + (colHgt >> 2) * 3
	                       || (sprite.getColX() + sprite.getColW()) > colHgt * i + (colHgt >> 2) * 3){
	                        return true;
	                    } 
	                    break;
	                case PYSICAL_LEVEL_RIGHTUP: 
	                    if((sprite.getColX() + sprite.getColW()) > colHgt * i + (colHgt >> 2) * 3
	                       || sprite.getColY() < (colHgt >> 2) + colHgt * j){
	                        return true;
	                    }
	                    break;
	            }
		    }
		}
		return false;
	}
	
	/**
	 * 方框碰撞检测
	 * @param int aX
	 * @param int aY
	 * @param int aW
	 * @param int aH
	 * @param int bX
	 * @param int bY
	 * @param int bW
	 * @param int bH
	 * @return boolean
	 */
	public static boolean collision(int aX, int aY, int aW, int aH, int bX, int bY, int bW, int bH){
		return aX + aW >= bX && aY + aH >= bY && bX + bW >= aX && bY + bH >= aY ? true : false;
	}
	
	/**
	 * 碰撞检测 精灵与地图物件
	 * @param CWASprActor sprite1
	 * @param boolean autoMove
	 * @return boolean
	 */
	public static boolean collidesWithMapItem(CWASprActor sprite1, boolean autoMove){
		if(GameManager.getInstance().getState() == GAMESTATE_RUN_FILM){
			return false;
		}
		
		boolean iscol = false;
		int space = 0;
		for(int i = 0; i < CWADataManager.spriteSortCount; i++){
			if(CWADataManager.spriteSort[i] >= 3){
				switch(CWADataManager.worldSprite[CWADataManager.spriteSort[i]].getActorType()) {
				    case SPR_TYPE_NPC:
				    case SPR_TYPE_PROP:
				    case SPR_TYPE_BIULD:
						if(autoMove == false && CWADataManager.worldSprite[CWADataManager.spriteSort[i]].isVisible()){
							if(collidesWithSprite(sprite1, CWADataManager.worldSprite[CWADataManager.spriteSort[i]])){
								space = getSpace(sprite1, space, CWADataManager.spriteSort[i]);
								iscol = true;
								doorSign = false;
							}
						}
						break;
					case SPR_TYPE_DOOR:
					    if(sprite1 != CWAAStar.getInstance().destination[0]){
						    if(autoMove == false && CWADataManager.worldSprite[CWADataManager.spriteSort[i]].isVisible()){
								if(collidesWithSprite(sprite1, (SpriteDoor)CWADataManager.worldSprite[CWADataManager.spriteSort[i]])){
									colliSpriteIndex = CWADataManager.spriteSort[i];
									colliSprite = CWADataManager.worldSprite[CWADataManager.spriteSort[i]];
									if(!doorSign && !isAcrossDoor){
										GameWorld.openShutter(GAMESTATE_LOADGAME);
										GameManager.sceneID = ((SpriteDoor)colliSprite).nextScene;
										GameManager.roomID = ((SpriteDoor)colliSprite).nextRoom;
										GameManager.doorID = ((SpriteDoor)colliSprite).nextDoor;
										GameManager.nextSceneX = -1;
										GameManager.nextSceneY = -1;
										isAcrossDoor = true;
										GameManager.isTouchPressed = false;
										doorSign = true;
										return false;
									} else {
										iscol = false;
									}
								}
							}
					    }
						break;
					case SPR_TYPE_TRIGGER:
						if(sprite1 != CWAAStar.getInstance().destination[0]){
						    if(collidesWithSprite(sprite1, (SpriteTrigger)CWADataManager.worldSprite[CWADataManager.spriteSort[i]])){
						        if(SpriteTrigger.isTriggerOpen((byte)((SpriteTrigger)CWADataManager.worldSprite[CWADataManager.spriteSort[i]]).triggerId)){
						            colliSprite = CWADataManager.worldSprite[CWADataManager.spriteSort[i]];
							        CWAEventScript.getInstance().checkTrigger((byte)((SpriteTrigger)colliSprite).triggerId);
							        iscol = false;
							        doorSign = false;
							        CWAAStar.getInstance().initPathFind();
							        GameManager.isTouchPressed = false;
						        }
						    }
						}
						break;
				}
			}
		}
		
		if(colliSprite == null){
			if(doorSign){
				doorSign = false;
			}
		}
		if(!iscol){
			colliSprite = null;
		}
		
		if(colliSprite != null && !autoMove && GameManager.isTouchPressed == false){
			switch(colliSprite.getActorType()) {
			    case SPR_TYPE_NPC: 
			    	if(sprite1 == CWAAStar.getInstance().destination[0]){
			    		CWAAStar.getInstance().face.setVisible(true);
			    		CWAAStar.getInstance().face.setPosition(colliSprite.getActorX() - 20, colliSprite.getActorY() - 105);
			    	} else {
			    		HeroControl.getInstance().checkNPC();
			    		CWAAStar.getInstance().face.setVisible(false);
				    }
			    	break;
			    case SPR_TYPE_PROP: 
			    	if(sprite1 == CWAAStar.getInstance().destination[0] 
				       || sprite1 == CWAAStar.getInstance().destination[1]
					   ){
			    		CWAAStar.getInstance().hand.setVisible(true);
			    		CWAAStar.getInstance().hand.setPosition(colliSprite.getActorX(), colliSprite.getActorY());
			    	} else {
			    		if(!HeroControl.checkHeroFly){
			    			HeroControl.getInstance().checkBox();
			    		}
			    	}
			    	break;
			}
		} else {
			if(colliSprite == null){
				return false;
			}
		}
		if(HeroControl.isHeroFly){
			iscol = false;
		}
		
		return iscol;
	}
	
	/**
	 * 碰撞检测 精灵与世界
	 * @param CWASprActor sprite
	 * @param boolean autoMove
	 * @return boolean
	 */
	public static boolean collidesWithWorld(CWASprActor sprite, boolean autoMove){
	    return collidesWithMapItem(sprite, autoMove) || collidesWithMap(sprite) ? true : false;
	}
	
	/**
	 * 碰撞后，沿着障碍物走动
	 * @param CWASprActor s
	 */
	public static void walkRound(CWASprActor s){
	    if(!doorSign){
		    boolean plusSideOpen = true;
		    boolean minusSideOpen = true;
            int speed = HeroControl.runSpeed + 1;
		    
		    switch (s.getActorDir()) {
			    case HERO_UP_DIR: for (int i = 0; i < walkRoundRange; i+= cWidth) {
			    if (plusSideOpen) {
			    	s.move(i, 0);
			    	if (collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
				   		plusSideOpen = false;
				    	s.move(-i, 0);
			    	} else {
						s.move(0, -speed);
						if (!collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
							s.move((i > speed ? speed : i) - i, speed);
							break;
						} else {
							s.move(-i, speed);
						}
					}
				}
				if (minusSideOpen) {
					s.move(-i, 0);
					if (collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
						minusSideOpen = false;
						s.move(i, 0);
					} else {
						s.move(0, -speed);
						if (!collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
							s.move((i > speed ? -speed : -i) + i , speed);
							break;
						} else {
		    	    		s.move(i, speed);
		    		    }
					}
			    }
			    if(i > walkRoundRange - cWidth - 1 && i < walkRoundRange - 1){
			        i = walkRoundRange - cWidth - 1;
			    }
			} break;
					
				case HERO_DOWN_DIR: for (int i = 0; i < walkRoundRange; i+= cWidth) {
						if (plusSideOpen) {
				    	    s.move(i, 0);
				    	    if (collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
				    		    s.move(-i, 0);
					    	    plusSideOpen = false;
				    	    } else {
				    	    	s.move(0, speed);
				    	    	if (!collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
				    	    		s.move((i > speed ? speed : i) - i, -speed);
				    	    		break;
				    	    	} else {
				    	    		s.move(-i, -speed);
				    	    	}
				    	    }
						}
						if (minusSideOpen) {
							s.move(-i, 0);
							if (collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
								s.move(i, 0);
								minusSideOpen = false;
							} else {
								s.move(0, speed);
								if (!collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
									s.move((i > speed ? -speed : -i) + i, -speed);
									break;
								} else {
									s.move(i, -speed);
								}
							}
					    }
					    if(i > walkRoundRange - cWidth - 1 && i < walkRoundRange - 1){
					        i = walkRoundRange - cWidth - 1;
					    }
					} break;
					
				case HERO_LEFT_DIR: for (int i = 0; i < walkRoundRange; i+= cHeight) {
					if (plusSideOpen) {
				    	s.move(0, i);
				    	if (collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
				    		s.move(0, -i);
				    		plusSideOpen = false;
				    	} else {
				    		s.move(-speed, 0);
				    		if (!collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
				    			s.move(speed, (i > speed ? speed : i) - i); 
				    			break;
				    		} else {
				    			s.move(speed, -i);
				    		}
				    	}
					}
					if (minusSideOpen) {
						s.move(0, -i);
						if (collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
							s.move(0, i);
							minusSideOpen = false;
						} else {
							s.move(-speed, 0);
							if (!collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
								s.move(speed, (i > speed ? -speed : -i) + i);
								break;
							} else {
								s.move(speed, i);
							}
						}
				    }
				    if(i > walkRoundRange - cHeight - 1 && i < walkRoundRange - 1){
				        i = walkRoundRange - cHeight - 1;
				    }
				} break;
					
				case HERO_RIGHT_DIR: for (int i = 0; i < walkRoundRange; i+= cHeight) {
					if (plusSideOpen) {
						s.move(0, i);
					    if (collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
					    	s.move(0, -i);
					    	plusSideOpen = false;
					    } else {
					    	s.move(speed, 0);
					    	if (!collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
					    		s.move(-speed, (i > speed ? speed : i) - i); 
					    		break;
					    	} else {
					    		s.move(-speed, -i);
					    	}
					    }
					}
					if (minusSideOpen) {
						s.move(0, -i);
						if (collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
							s.move(0, i);
							minusSideOpen = false;
						} else {
							s.move(speed, 0);
							if (!collidesWithWorld(s, CWAAStar.getInstance().checkPathFind())) {
								s.move(-speed, (i > speed ? -speed : -i) + i);
								break;
							} else {
								s.move(-speed, i);
							}
						}
				    }
				    if(i > walkRoundRange - cHeight - 1 && i < walkRoundRange - 1){
			            i = walkRoundRange - cHeight - 1;
			        }
				} break;
			}
	    }
	}
	
	/**
	 * 获取精灵之间的距离
	 * @param CWASprActor sprite1
	 * @param int space
	 * @param int spriteIndex
	 * @return int
	 */
	private static int getSpace(CWASprActor sprite1, int space, int spriteIndex){
	    int _space = 0;
	    switch(sprite1.getActorDir()){
	        case HERO_UP_DIR:
		        _space = Math.abs(CWADataManager.worldSprite[spriteIndex].getColY() + CWADataManager.worldSprite[spriteIndex].getColH() - sprite1.getColY());
		        break;
		    case HERO_DOWN_DIR:
		        _space = Math.abs(CWADataManager.worldSprite[spriteIndex].getColY() - (sprite1.getColY() + sprite1.getColH()));
		        break;
		    case HERO_LEFT_DIR:
		        _space = Math.abs(CWADataManager.worldSprite[spriteIndex].getColX() + CWADataManager.worldSprite[spriteIndex].getColW() - sprite1.getColX());
			    break;
		    case HERO_RIGHT_DIR:
		        _space = Math.abs(CWADataManager.worldSprite[spriteIndex].getColX() - (sprite1.getColX() + sprite1.getColW()));
			    break;
	    }
	    if(_space > space){
	        colliSpriteIndex = spriteIndex;
	        colliSprite = CWADataManager.worldSprite[spriteIndex];
	    }
	    return _space >= space ? _space : space;
	}
}
