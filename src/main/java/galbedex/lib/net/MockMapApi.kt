package galbedex.lib.net

import galbedex.lib.entity.MockMap
import galbedex.lib.entity.MockMapMember
import galbedex.lib.entity.MockMarker
import galbedex.lib.entity.MockPolygon
import galbedex.lib.entity.MockRoute
import galbedex.lib.net.callback.RespCallback
import galbedex.lib.net.callback.RespDataCallback

/**
 * 模拟地图
 */
interface MockMapApi {
    //<editor-fold desc="地图相关接口">
    /**
     * 创建地图
     */
    fun createMockMap(name: String, callback: RespDataCallback<MockMap?>)

    /**
     * 查询模拟地图
     */
    fun getMockMapList(callback: RespDataCallback<List<MockMap>>)

    /**
     * 修改地图名
     */
    fun updateMockMap(id: Int, name: String, callback: RespCallback)

    /**
     * 删除地图
     */
    fun deleteMockMap(id: Int, callback: RespCallback)
    //</editor-fold>

    //<editor-fold desc="地图角色相关接口">
    /**
     * 获取单个地图的参与角色列表
     */
    fun getMockMapMemberList(id: Int, callback: RespDataCallback<List<MockMapMember>>)

    /**
     * 地图添加角色
     */
    fun addMockMapMember(id: Int, roleId: String, callback: RespCallback)

    /**
     * 申请加入模拟地图
     */
    fun addMockMapMemberRequest(mapId: Int, mapName: String, callback: RespCallback)

    /**
     * 回复申请加入模拟地图
     * @param accept 是否接受
     */
    fun replyMockMapMemberRequest(applicantId: String, accept: Boolean, mapId: Int, callback: RespCallback)

    /**
     * 地图移除角色
     */
    fun deleteMockMapMember(id: Int, roleId: String, callback: RespCallback)
    //</editor-fold>

    //<editor-fold desc="标记点相关接口">
    /**
     * 查询地图的标记点列表
     */
    fun getMockMarkerList(mapId: Int, callback: RespDataCallback<List<MockMarker>>)

    /**
     * 地图新建标记点
     */
    fun addMockMarker(marker: MockMarker, callback: RespCallback)

    /**
     * 标记点更新
     */
    fun updateMockMarker(marker: MockMarker, callback: RespCallback)

    /**
     * 标记点删除
     */
    fun deleteMockMarker(markerId: Int, callback: RespCallback)
    //</editor-fold>

    //<editor-fold desc="地图绘制相关接口">
    /**
     * 创建地图形状
     */
    fun createMockPolygon(polygon: MockPolygon, callback: RespCallback)

    /**
     * 查询模拟地图的形状列表
     */
    fun getMockPolygonList(mapId: Int, callback: RespDataCallback<List<MockPolygon>>)

    /**
     * 修改地图形状
     */
    fun updateMockPolygon(polygon: MockPolygon, callback: RespCallback)

    /**
     * 删除地图形状
     */
    fun deleteMockPolygon(polygonId: Int, callback: RespCallback)
    //</editor-fold>

    //<editor-fold desc="路线绘制相关接口">
    /**
     * 查询模拟地图的路线列表
     */
    fun getMockRouteList(mapId: Int, callback: RespDataCallback<List<MockRoute>>)

    /**
     * 创建路线
     */
    fun createMockRoute(route: MockRoute, callback: RespCallback)

    /**
     * 地图路线更新
     */
    fun updateMockRoute(route: MockRoute, callback: RespCallback)

    /**
     * 删除地图路线
     */
    fun deleteMockRoute(lineId: Int, callback: RespCallback)
    //</editor-fold>
}
