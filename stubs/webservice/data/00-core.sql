-- Stand-in web service: core tables and seed data (see stubs/webservice/java/.../StubWebService.java).
-- Later files in this folder add the tables of their screens; they run in name order.
CREATE TABLE branch (
    ID INT PRIMARY KEY,
    BranchName VARCHAR(100) NOT NULL,
    Peticash INT NOT NULL,
    ExpenseLimit INT NOT NULL
);
INSERT INTO branch VALUES (1, 'Pune Central', 25000, 50000), (2, 'Nashik Road', 15000, 30000), (3, 'Nagpur East', 12000, 20000);

CREATE TABLE staff (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    Name VARCHAR(100) NOT NULL,
    UserName VARCHAR(50) UNIQUE,
    Password VARCHAR(50),
    Role VARCHAR(20) NOT NULL,          -- 'Staff' (DSR side) or 'Manager' (branch manager, RDPL side)
    BranchID INT NOT NULL REFERENCES branch(ID),
    Mobile VARCHAR(15),
    Email VARCHAR(100),
    Address VARCHAR(200),
    Status VARCHAR(10) DEFAULT 'Active',
    AuthCode VARCHAR(40),
    MLMID VARCHAR(20)
);
INSERT INTO staff (ID, Name, UserName, Password, Role, BranchID, Mobile, Email, Address, AuthCode, MLMID) VALUES
    (1, 'Meena Kulkarni', 'meena', 'meena123', 'Manager', 1, '9822000001', 'meena@company.example', 'FC Road, Pune', 'AUTH-M1', 'MLM1001'),
    (2, 'Ravi Patil', 'ravi', 'ravi123', 'Staff', 1, '9822000002', 'ravi@company.example', 'Kothrud, Pune', 'AUTH-S2', 'MLM1002'),
    (3, 'Asha Deshmukh', 'asha', 'asha123', 'Staff', 1, '9822000003', 'asha@company.example', 'Aundh, Pune', 'AUTH-S3', 'MLM1003'),
    (4, 'Vikram Joshi', 'vikram', 'vikram123', 'Manager', 2, '9822000004', 'vikram@company.example', 'Nashik Road', 'AUTH-M4', 'MLM1004'),
    (5, 'Sunil Pawar', 'sunil', 'sunil123', 'Staff', 2, '9822000005', 'sunil@company.example', 'Dwarka, Nashik', 'AUTH-S5', 'MLM1005');
ALTER TABLE staff ALTER COLUMN ID RESTART WITH 100;

-- positions reported by log-in, log-out and the DSR side's location service
CREATE TABLE staff_location (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    StaffID INT NOT NULL REFERENCES staff(ID),
    Status VARCHAR(10) NOT NULL,         -- 'Login', 'Logout' or 'Current'
    Latitude VARCHAR(20) NOT NULL,
    Longitude VARCHAR(20) NOT NULL,
    LogTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE TABLE product (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    ProductName VARCHAR(100) NOT NULL,
    Cost INT NOT NULL,
    ValidityInDays INT NOT NULL
);
INSERT INTO product (ID, ProductName, Cost, ValidityInDays) VALUES
    (1, 'Aloe Tulsi Juice', 350, 30), (2, 'Noni Juice', 550, 45), (3, 'Herbal Tea', 180, 20), (4, 'Neem Soap', 60, 15);
ALTER TABLE product ALTER COLUMN ID RESTART WITH 100;

-- MLM members and their points
CREATE TABLE mlm_member (
    MLMID VARCHAR(20) PRIMARY KEY,
    StaffName VARCHAR(100) NOT NULL,
    MobileNo VARCHAR(15) NOT NULL,
    OSPoint INT NOT NULL,
    SalePoint INT NOT NULL,
    TotalID INT NOT NULL,
    GID INT NOT NULL,
    NGID INT NOT NULL,
    CFPoint INT NOT NULL
);
INSERT INTO mlm_member VALUES
    ('MLM1001', 'Meena Kulkarni', '9822000001', 120, 80, 14, 9, 5, 30),
    ('MLM1002', 'Ravi Patil', '9822000002', 75, 40, 8, 5, 3, 12),
    ('MLM1003', 'Asha Deshmukh', '9822000003', 20, 15, 3, 2, 1, 4);

-- online orders taken for a staff member (the e-cart side)
CREATE TABLE online_order (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    StaffID INT NOT NULL REFERENCES staff(ID),
    OrderDate DATE DEFAULT CURRENT_DATE,
    CustomerName VARCHAR(100) NOT NULL,
    MobileNo VARCHAR(15) NOT NULL,
    Address VARCHAR(200),
    TotalAmount INT NOT NULL,
    PaymentMode VARCHAR(20) DEFAULT 'COD',
    OTP VARCHAR(10),
    Deliver VARCHAR(40) DEFAULT '',
    ReturnStatus VARCHAR(40) DEFAULT ''
);
INSERT INTO online_order (StaffID, CustomerName, MobileNo, Address, TotalAmount, OTP) VALUES
    (2, 'Kiran More', '9890011111', 'Baner, Pune', 700, '4321'),
    (2, 'Pooja Shah', '9890022222', 'Wakad, Pune', 550, '8765');
INSERT INTO online_order (StaffID, OrderDate, CustomerName, MobileNo, Address, TotalAmount, OTP) VALUES
    (2, DATEADD('DAY', -3, CURRENT_DATE), 'Nitin Rao', '9890033333', 'Hadapsar, Pune', 180, '1111');

-- branch expenses; the expense limit left is the branch's limit less these
CREATE TABLE expense (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    BranchID INT NOT NULL REFERENCES branch(ID),
    ExpDate DATE DEFAULT CURRENT_DATE,
    Particular VARCHAR(200) NOT NULL,
    Amount INT NOT NULL
);
INSERT INTO expense (BranchID, ExpDate, Particular, Amount) VALUES
    (1, DATEADD('DAY', -2, CURRENT_DATE), 'Office stationery', 1200),
    (1, DATEADD('DAY', -1, CURRENT_DATE), 'Courier charges', 800);
INSERT INTO online_order (StaffID, OrderDate, CustomerName, MobileNo, Address, TotalAmount, OTP) VALUES
    (3, CURRENT_DATE, 'Sneha Kale', '9890044444', 'Camp, Pune', 350, '2468');

CREATE TABLE order_item (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    OrderID INT NOT NULL REFERENCES online_order(ID),
    ProductID INT NOT NULL REFERENCES product(ID),
    Qty INT NOT NULL,
    Amount INT NOT NULL
);
INSERT INTO order_item (OrderID, ProductID, Qty, Amount) VALUES (1, 1, 2, 350), (2, 2, 1, 550), (3, 3, 1, 180), (4, 1, 1, 350);

-- customers of the staff, from their sales and registrations
CREATE TABLE customer (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    CustomerFullname VARCHAR(100) NOT NULL,
    MobileNo VARCHAR(15) NOT NULL,
    Email VARCHAR(100) DEFAULT '',
    Address VARCHAR(200) DEFAULT '',
    StaffID INT NOT NULL REFERENCES staff(ID),
    BranchID INT NOT NULL REFERENCES branch(ID),
    Latitude VARCHAR(20) DEFAULT '',
    Longitude VARCHAR(20) DEFAULT ''
);
INSERT INTO customer (ID, CustomerFullname, MobileNo, Email, Address, StaffID, BranchID, Latitude, Longitude) VALUES
    (1, 'Anil Gokhale', '9890100001', 'anil@mail.example', 'Shivajinagar, Pune', 2, 1, '18.5308', '73.8475'),
    (2, 'Bharati Naik', '9890100002', 'bharati@mail.example', 'Deccan, Pune', 2, 1, '18.5167', '73.8415'),
    (3, 'Chetan Sawant', '9890100003', '', 'Kharadi, Pune', 3, 1, '', ''),
    (4, 'Deepa Mane', '9890100004', 'deepa@mail.example', 'Nashik Road', 5, 2, '19.9500', '73.8400');
ALTER TABLE customer ALTER COLUMN ID RESTART WITH 100;

-- product sales; each carries its follow-up: remark, next date and whether lists still show it
CREATE TABLE product_sale (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    CustomerID INT NOT NULL REFERENCES customer(ID),
    StaffID INT NOT NULL REFERENCES staff(ID),
    BranchID INT NOT NULL REFERENCES branch(ID),
    ProductID INT NOT NULL REFERENCES product(ID),
    Qty INT NOT NULL,
    Cost INT NOT NULL,
    Total INT NOT NULL,
    ValidityInDays INT NOT NULL,
    SaleDate DATE DEFAULT CURRENT_DATE,
    Followupremark VARCHAR(200) DEFAULT 'First Sale.',
    NextFollowupDate DATE,
    ShowHide INT DEFAULT 1
);
INSERT INTO product_sale (CustomerID, StaffID, BranchID, ProductID, Qty, Cost, Total, ValidityInDays, SaleDate, Followupremark) VALUES
    (1, 2, 1, 1, 2, 350, 700, 30, DATEADD('DAY', -25, CURRENT_DATE), 'First Sale.'),
    (2, 2, 1, 2, 1, 550, 550, 45, DATEADD('DAY', -10, CURRENT_DATE), 'Interested.'),
    (3, 3, 1, 3, 3, 180, 540, 20, DATEADD('DAY', -5, CURRENT_DATE), 'Call me later'),
    (4, 5, 2, 1, 1, 350, 350, 30, DATEADD('DAY', -2, CURRENT_DATE), 'First Sale.');

-- daily sales reports (DSR) of the staff
CREATE TABLE dsr_entry (
    ID INT AUTO_INCREMENT PRIMARY KEY,
    EntryDate DATE NOT NULL,
    StaffID INT NOT NULL REFERENCES staff(ID),
    ProductID INT NOT NULL REFERENCES product(ID),
    BranchID INT NOT NULL REFERENCES branch(ID),
    Qty INT NOT NULL,
    Advance INT NOT NULL,
    Bonus INT NOT NULL,
    Security INT NOT NULL,
    Fine INT NOT NULL,
    UserID INT
);
INSERT INTO dsr_entry (EntryDate, StaffID, ProductID, BranchID, Qty, Advance, Bonus, Security, Fine, UserID) VALUES
    (DATEADD('DAY', -1, CURRENT_DATE), 2, 1, 1, 5, 500, 100, 200, 0, 2),
    (DATEADD('DAY', -1, CURRENT_DATE), 3, 2, 1, 3, 300, 50, 100, 20, 3);
