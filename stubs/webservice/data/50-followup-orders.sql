-- Stand-in web service: online orders' delivery and return, and the messages sent to customers
-- (see FollowUpOrderMethods). Follow-ups live on product_sale (00-core.sql).
ALTER TABLE online_order ADD COLUMN IF NOT EXISTS Line2 VARCHAR(100) DEFAULT '';
ALTER TABLE online_order ADD COLUMN IF NOT EXISTS City VARCHAR(50) DEFAULT '';
ALTER TABLE online_order ADD COLUMN IF NOT EXISTS State VARCHAR(50) DEFAULT '';
ALTER TABLE online_order ADD COLUMN IF NOT EXISTS Pincode VARCHAR(10) DEFAULT '';
ALTER TABLE online_order ADD COLUMN IF NOT EXISTS LandMark VARCHAR(100) DEFAULT '';
ALTER TABLE online_order ADD COLUMN IF NOT EXISTS AddressType VARCHAR(20) DEFAULT 'Home';
ALTER TABLE online_order ADD COLUMN IF NOT EXISTS DeliveryCharges INT DEFAULT 0;
ALTER TABLE online_order ADD COLUMN IF NOT EXISTS Discount INT DEFAULT 0;
ALTER TABLE online_order ADD COLUMN IF NOT EXISTS ReturnRemark VARCHAR(200) DEFAULT '';
-- the customer's signature taken at delivery (Base64 PNG)
ALTER TABLE online_order ADD COLUMN IF NOT EXISTS Signature CLOB;

UPDATE online_order SET City = 'Pune', State = 'Maharashtra', Pincode = '411045', LandMark = 'Near Balewadi Phata' WHERE ID = 1;
UPDATE online_order SET City = 'Pune', State = 'Maharashtra', Pincode = '411057', AddressType = 'Office' WHERE ID = 2;
UPDATE online_order SET City = 'Pune', State = 'Maharashtra', Pincode = '411028', LandMark = 'Opp. Magarpatta' WHERE ID = 3;
UPDATE online_order SET City = 'Pune', State = 'Maharashtra', Pincode = '411001' WHERE ID = 4;
-- the order of three days ago has been delivered already (it can be returned)
UPDATE online_order SET Deliver = FORMATDATETIME(DATEADD('DAY', -1, CURRENT_TIMESTAMP), 'dd/MM/yyyy HH:mm') WHERE ID = 3;

CREATE TABLE IF NOT EXISTS sms_message (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    Contact VARCHAR(15) NOT NULL,
    Message VARCHAR(500) NOT NULL,
    SentOn TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

-- follow-ups in the other states the screens list: an order completed, a call not received
INSERT INTO product_sale (CustomerID, StaffID, BranchID, ProductID, Qty, Cost, Total, ValidityInDays, SaleDate, Followupremark, NextFollowupDate) VALUES
    (2, 2, 1, 3, 1, 180, 180, 20, DATEADD('DAY', -3, CURRENT_DATE), 'Order completed', NULL),
    (1, 3, 1, 4, 2, 60, 120, 15, DATEADD('DAY', -4, CURRENT_DATE), 'Call does not received / busy', DATEADD('DAY', 1, CURRENT_DATE));
